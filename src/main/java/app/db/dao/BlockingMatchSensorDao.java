/*
 * Maintains the s_blocking_match_sensor_item link table. Each row ties a blocking id to a sensor
 * id with a sensor type and, for some rows, an event logic with its parameter, state and delay.
 * Inserts take SceneDevice, SceneRecord and RoomGroup objects and reuse their generic name,
 * address and enabled fields as those columns, and the readers map the columns back the same way.
 * List queries build results row by row from a cursor and only print errors, while the two
 * aggregate queries let errors reach the caller. All SQL goes through the DatabaseManager instance
 * fetched in the constructor.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.SceneDevice;
import com.belvira.icontrol.utilities.DatabaseManager;

import app.model.RoomGroup;
import app.model.SceneRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 阻塞与传感器匹配项数据访问对象
 * 对应数据库表：s_blocking_match_sensor_item
 */
public class BlockingMatchSensorDao {

	private Context context = null;
	private DatabaseManager db = null;

	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public BlockingMatchSensorDao(Context context)
	{
		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * 插入阻塞项传感器
	 * @param blockingMatchSensorItem 传感器设备对象，包含阻塞ID、传感器ID和传感器类型
	 * @return 是否插入成功
	 */
	public boolean insertSensor(SceneDevice blockingMatchSensorItem) {
		String sql = "insert into s_blocking_match_sensor_item" +
				"(BlockingId,SensorId,SensorType) values(?,?,?)";
		// 注意顺序：blockingMatchSensorItem.getName()=blockingId,
		// blockingMatchSensorItem.getAddress() =sensorId,
		// blockingMatchSensorItem.getEnabled()=sensorType
		Object[] param = new Object[3];
		param[0] = blockingMatchSensorItem.getName();
		param[1] = blockingMatchSensorItem.getAddress();
		// The enabled flag becomes SensorType, and the readers below filter on SensorType 0 or 1,
		// so this flag decides which of them find the row.
		param[2] = blockingMatchSensorItem.getEnabled();
		return db.executeSql(sql, param);
	}

	/**
	 * 查询匹配项数量小于等于2的阻塞ID列表
	 * @return 阻塞ID列表
	 */
	public List<Integer> getLowCountBlockingIds() {
		List<Integer> list= new ArrayList<Integer>();
		Cursor cur = null;
		try {
			// Counts rows per BlockingId. For example, id 4 with two rows is kept and id 5 with
			// three rows is skipped. A blocking id with no rows forms no group and never appears.
			String sql="select count(1) as count,BlockingId from s_blocking_match_sensor_item  " +
					"group by BlockingId";
			cur = this.db.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					if(cur.getInt(cur.getColumnIndex("count"))<=2)
						list.add(cur.getInt(cur.getColumnIndex("BlockingId")));
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}
	/**
	 * 根据阻塞ID获取传感器列表
	 * @param blockingId 阻塞ID
	 * @return 传感器列表
	 */
	public List<SceneDevice> getSensorsByBlockingId(String blockingId) {
		List<SceneDevice> list= new ArrayList<SceneDevice>();
		Cursor cur = null;
		try {
			// distinct collapses repeated BlockingId, SensorId and SensorType rows, so a sensor
			// linked twice with the same type appears once.
			String sql="select distinct BlockingId,SensorId, SensorType from s_blocking_match_sensor_item where BlockingId = ?";
			String[] param = null;
			param = new String[1];
			param[0] = blockingId;
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					SceneDevice item = new SceneDevice();
					// 注意顺序：blockingId=item.setName();
					// sensorId=item.setAddress();
					// SensorType=item.setEnabled();
					item.setName(String.valueOf(blockingId));
					// The name comes from the argument rather than the cursor, and SensorId is
					// read as an integer and stored as text.
					item.setAddress(String.valueOf(cur.getInt(cur.getColumnIndex("SensorId"))));
					// Only the text "1" gives true, and "0" or any other value gives false. A null
					// SensorType throws inside equals, and the catch below then returns the
					// sensors read so far.
					item.setEnabled(cur.getString(cur.getColumnIndex("SensorType")).equals("1") ?  true : false);
					list.add(item);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 选择传感器阻塞事件中的逻辑
	 * @param blockingId 阻塞ID
	 * @return 逻辑字符串列表
	 */
	public List<String> getEventLogicsByBlockingId(String blockingId) {
		List<String> list= new ArrayList<String>();
		Cursor cur = null;
		try {
			// Only type 0 rows are searched, and distinct returns each event logic once even when
			// several sensors share it.
			String sql="select distinct EventLogic from s_blocking_match_sensor_item where SensorType =0 and BlockingId = ?";
			String[] param = new String[1];
			param[0] = blockingId;

			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {

					list.add(cur.getString(cur.getColumnIndex("EventLogic")));

				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}
	/**
	 *根据传感器ID获取所有阻塞ID
	 * @param sensorId 传感器ID
	 * @return 阻塞ID列表
	 */
	public List<Integer> getBlockingIdsBySensorId(String sensorId) {
		// 注意：列表中存放的是整数
		List list= new ArrayList();
		Cursor cur = null;
		try {
			// Only type 0 links are returned, and distinct means each blocking id appears once,
			// boxed as an Integer.
			String sql="select distinct BlockingId from s_blocking_match_sensor_item where SensorId = ? and SensorType = 0";
			String[] param = null;
			param = new String[1];
			param[0] = sensorId;
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					list.add(cur.getInt(cur.getColumnIndex("BlockingId")));
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 *根据传感器ID获取所有阻塞ID
	 * @param sensorId 传感器ID
	 * @return 阻塞ID字符串列表
	 */
	public List<String> getBlockingIdStringsBySensorId(String sensorId) {
		List<String> list= new ArrayList<String>();
		Cursor cur = null;
		try {
			// Unlike getBlockingIdsBySensorId there is no distinct here, so a sensor linked twice
			// to blocking 3 yields "3" twice. Ids are read as integers and returned as text.
			String sql="select BlockingId from s_blocking_match_sensor_item where SensorId = ? and SensorType = 0";
			String[] param = null;
			param = new String[1];
			param[0] = sensorId;
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					list.add(String.valueOf(cur.getInt(cur.getColumnIndex("BlockingId"))));
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}
	/**
	 * 根据传感器ID获取类型为1的所有阻塞ID
	 * @param sensorId 传感器ID
	 * @return 阻塞ID字符串列表
	 */
	public List<String> getBlockingIdsBySensorType1(String sensorId) {
		List<String> list= new ArrayList<String>();
		Cursor cur = null;
		try {
			// Same lookup for type 1 links, with distinct, returned as text.
			String sql="select distinct BlockingId from s_blocking_match_sensor_item where sensorId = ? and SensorType = 1";
			String[] param = null;
			param = new String[1];
			param[0] = sensorId;
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					list.add(String.valueOf(cur.getInt(cur.getColumnIndex("BlockingId"))));
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}
	/**
	 *获取指定阻塞ID的BlockingId总和
	 * @param blockingId 阻塞ID
	 * @return BlockingId总和
	 */
	public int getBlockingIdSum(String blockingId) {
		int ret = 0;
		Cursor cur = null;
		String[] param = new String[1];
		param[0] = blockingId;
		// Sums BlockingId over rows that all share the given id, so the result is the id times the
		// row count: id 3 with four rows gives 12. With no matching row the SQL sum is NULL. There
		// is no catch, so query errors reach the caller.
		String sql = "select sum(BlockingId) as Sum from s_blocking_match_sensor_item where BlockingId = ?";
		cur = this.db.rawQuery(sql, param);
		if (cur != null)
		{
			if (cur.moveToFirst())
			{
				ret = cur.getInt(cur.getColumnIndex("Sum"));
			}
			cur.close();
		}
		return ret;
	}
	/**
	 *判断指定阻塞id是否在数据库中
	 * @param blockingId 阻塞ID
	 * @return 是否存在记录
	 */
	public boolean hasBlockingItems(String blockingId) {
		int ret = 0;
		boolean isHasLinks = false;
		Cursor cur = null;
		String[] param = new String[1];
		param[0] = blockingId;
		// Reuses the sum query from getBlockingIdSum. The answer is true only when that sum is
		// positive, so an id of 0 gives false whatever rows exist.
		String sql = "select sum(BlockingId) as Sum from s_blocking_match_sensor_item where BlockingId = ?";
		cur = this.db.rawQuery(sql, param);
		if (cur != null)
		{
			if (cur.moveToFirst())
			{
				ret = cur.getInt(cur.getColumnIndex("Sum"));
			}
			cur.close();
		}
		if (ret > 0)
		{
			isHasLinks = true;
		}
		return isHasLinks;
	}

	/**
	 * 插入阻塞项传感器及场景记录
	 * @param mItemTemplate 传感器设备对象，包含阻塞ID和传感器ID
	 * @param mSceneItemTemplate 场景记录对象，包含事件逻辑、参数、状态和延迟
	 * @return 是否插入成功
	 */
	public boolean insertSensor(SceneDevice mItemTemplate, SceneRecord mSceneItemTemplate) {
		String sql = "insert into s_blocking_match_sensor_item" +
				"(BlockingId,SensorId,EventLogic,Param,State,Delay,SensorType) values(?,?,?,?,?,?,?)";
		Object[] param = new Object[7];
		// Field mapping: SceneRecord name is EventLogic, description is Param, address is Delay;
		// getLogicByEventAndBlocking reads them back the same way.
		param[0] = mItemTemplate.getName();
		param[1] = mItemTemplate.getAddress();
		param[2] = mSceneItemTemplate.getName();
		param[3] = mSceneItemTemplate.getDescription();
		param[4] = mSceneItemTemplate.getState();
		param[5] = mSceneItemTemplate.getAddress();
		// SensorType again comes from the device's enabled flag, as in the two-argument
		// insertSensor.
		param[6] = mItemTemplate.getEnabled();
		return db.executeSql(sql, param);
	}

	/**
	 * 删除阻塞逻辑中的传感器
	 * @param mItemTemplate 传感器设备对象，包含阻塞ID和传感器ID
	 * @return 是否删除成功
	 */
	public boolean deleteSensor(SceneDevice mItemTemplate) {
		String sql = "";
		Object[] param = null;
		// A device without a channel list removes only rows whose EventLogic is null. Otherwise
		// the first channel's name picks the EventLogic to remove. SensorType is not matched, so
		// rows of both types go.
		if (mItemTemplate.getChannels() == null) {
			sql = "delete from s_blocking_match_sensor_item where BlockingId=? and SensorId=? and EventLogic is null";
			param = new Object[2];
			param[0] = mItemTemplate.getName();
			param[1] = mItemTemplate.getAddress();
		} else {
			sql = "delete from s_blocking_match_sensor_item where BlockingId=? and SensorId=? and EventLogic =?";
			param = new Object[3];
			param[0] = mItemTemplate.getName();
			param[1] = mItemTemplate.getAddress();
			// Only the first channel counts, and any further channels are ignored.
			param[2] = mItemTemplate.getChannels().get(0).getName();
		}

		return db.executeSql(sql, param);
	}

	/**
	 * 插入带事件逻辑的阻塞项传感器
	 * @param sensor 传感器设备对象，包含阻塞ID和传感器ID
	 * @param logic 房间组对象，包含事件逻辑
	 * @return 是否插入成功
	 */
	public boolean insertSensor(SceneDevice sensor, RoomGroup logic) {
		String sql = "insert into s_blocking_match_sensor_item" +
				"(BlockingId,SensorId,EventLogic,SensorType) values(?,?,?,?)";
		Object[] param = new Object[4];
		param[0] = sensor.getName();
		param[1] = sensor.getAddress();
		param[2] = logic.getName();
		param[3] = sensor.getEnabled();
		return db.executeSql(sql, param);
	}


	/**
	 * 根据事件逻辑和阻塞ID获取传感器逻辑信息
	 * @param event 事件逻辑
	 * @param blockingId 阻塞ID
	 * @return 房间组对象，包含场景记录列表
	 */
	public RoomGroup getLogicByEventAndBlocking(String event, String blockingId) {
		RoomGroup room = new RoomGroup();
		List<SceneRecord> scenes = new ArrayList<SceneRecord>();
		Cursor cur = null;
		try {
			// No SensorType filter is applied, so every row of either type with this event and
			// blocking id becomes one SceneRecord.
			String sql="select Param,State,Delay from s_blocking_match_sensor_item where EventLogic = ? and BlockingId =?";
			String[] param = new String[2];
			param[0] = event;
			param[1] = blockingId;
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					SceneRecord item = new SceneRecord();
					item.setName(String.valueOf(event));
					// Param is stored in description and Delay in address, the same way the
					// three-argument insertSensor writes them.
					item.setDescription(cur.getString(cur.getColumnIndex("Param")));
					item.setAddress(cur.getString(cur.getColumnIndex("Delay")));
					item.setState(cur.getString(cur.getColumnIndex("State")));
					scenes.add(item);
				}
				// Scenes are assigned only when a cursor came back. With a null cursor the
				// RoomGroup is returned with no scene list set by this method.
				room.setScenes(scenes);
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return room;
	}


	/**
	 * 根据传感器ID删除阻塞项传感器
	 * @param sensorId 传感器ID
	 * @return 是否删除成功
	 */
	public boolean deleteBySensorId(String sensorId) {
		// Removes a sensor's links across all blockings and both sensor types.
		String sql = "delete from s_blocking_match_sensor_item where SensorId = ?";
		Object[] param = new Object[1];
		param[0] = sensorId;
		return (db.executeSql(sql, param));
	}

	/**
	 * 删除所有阻塞项传感器
	 * @return 是否删除成功
	 */
	public boolean deleteAllSensorItems() {
		String sql = "delete from s_blocking_match_sensor_item";
		return (db.executeSql(sql, null));
	}

	/**
	 * 根据阻塞ID删除阻塞项传感器
	 * @param blockingId 阻塞ID
	 * @return 是否删除成功
	 */
	public boolean deleteByBlockingId(String blockingId) {
		// Removes every sensor link of one blocking, whatever its type or event logic.
		String sql = "delete from s_blocking_match_sensor_item where BlockingId = ?";
		Object[] param = new Object[1];
		param[0] = blockingId;
		return (db.executeSql(sql, param));
	}
}
