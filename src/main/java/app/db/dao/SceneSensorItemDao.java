/*
 * Stores scene sensor items in the s_scene_sensor_item table through the shared DatabaseManager
 * singleton. insert has no column for the item's delay; for event logic "G1" or "04" with a usable
 * delay it packs the delay into EventLogic as logic, dash, delay. getBySensor, getByScene and
 * findBySceneSensorParam split a two-part value back into logic and delay, so delay survives a
 * write and read only through that packed form. Reads copy each cursor row into a new item and
 * return an empty list, not null, when nothing matches or the query throws. Deletes and insert
 * return executeSql's boolean, except deleteAll, which catches exceptions and returns false.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSensorItemDao {

	private DatabaseManager dbManager = null;
	private Context context = null;

	public SceneSensorItemDao(Context context) {
		this.context = context;
		dbManager = DatabaseManager.getInstance();
	}

	/**
	 * The item's event logic must be non-null, because equals is called on it directly.
	 */
	public boolean insert(SceneSensorItem item) {

		// 判断是否带有延时
		String eventLogic = item.getEventLogic();
		String delay = item.getDelay();
		// 是G1或者04的情况，延时以"-"拼接在EventLogic后
		if ((eventLogic.equals("G1") || eventLogic.equals("04"))
				&& !VersionUtil.isBlank(delay) && !"null".equalsIgnoreCase(delay)) {
			// Example: logic "G1" with delay "30" is stored as "G1-30". A blank delay or the text
			// "null" leaves "G1". Logic "05" with delay "30" is stored as "05", and that delay is
			// not written anywhere.
			eventLogic = eventLogic + "-" + delay;
		}
		return dbManager
				.executeSql(
						"insert into s_scene_sensor_item(ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId) values(?,?,?,?,?,?,?)",
						new Object[] { item.getItemId(), item.getSceneId(),
								item.getSensorId(), item.getGroupId(),
								eventLogic, item.getParam(),
								item.getTriggerSensorId() });
	}

	/**
	 * Same pattern as in the channel DAO: a null cursor or an empty table gives 0.
	 */
	public int getMaxItemId() {
		int ret = 0;
		Cursor cursor = dbManager.rawQuery(
				"select max(ItemId) as MaxItemId from s_scene_sensor_item",
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return ret;
	}
	
	public List<SceneSensorItem> getBySensor(int sensorId) {
		List<SceneSensorItem> list = new ArrayList<SceneSensorItem>();
		Cursor ss = null;
		try {
			ss = dbManager
					.rawQuery(
							"select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId from s_scene_sensor_item where SensorId = ?",
							new String[] { String.valueOf(sensorId) });
			if (ss != null) {
				while (ss.moveToNext()) {
					SceneSensorItem si = new SceneSensorItem();
					si.setItemId(ss.getInt(ss.getColumnIndex("ItemId")));
					si.setSceneId(ss.getInt(ss.getColumnIndex("SceneId")));
					si.setSensorId(ss.getInt(ss.getColumnIndex("SensorId")));
					si.setGroupId(ss.getInt(ss.getColumnIndex("GroupId")));
					si.setParam(ss.getString(ss.getColumnIndex("Param")));
					si.setTriggerSensorId(ss.getInt(ss
							.getColumnIndex("TriggerSensorId")));
					// Tracks whether the split below set logic and delay; if not, the raw column
					// value becomes the logic.
					boolean isSetDelay = false;
					String eventLogic = ss.getString(ss
							.getColumnIndex("EventLogic"));
					// 是否带有延时时间，且延时时间不为空
					if (eventLogic.contains("-")) {
						String[] getEvent = eventLogic.split("-");
						// Only an exact two-part split counts: "G1-30" gives logic "G1" and delay
						// "30", while "G1-30-5" yields three parts and is kept whole as the logic
						// with no delay set.
						if (getEvent.length == 2) {
							si.setDelay(getEvent[1]);
							si.setEventLogic(getEvent[0]);
							isSetDelay = true;
						}
					}
					if (!isSetDelay) {
						si.setEventLogic(ss.getString(ss
								.getColumnIndex("EventLogic")));
					}
					list.add(si);
				}
				ss.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ss != null && !ss.isClosed()) {
				ss.close();
			}
		}
		return list;
	}

	/**
	 * Same row mapping and delay split as getBySensor, filtered by scene instead of sensor.
	 */
	public List<SceneSensorItem> getByScene(int sceneId) {
		List<SceneSensorItem> list = new ArrayList<SceneSensorItem>();
		Cursor ss = null;
		try {
			ss = dbManager
					.rawQuery(
							"select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId from s_scene_sensor_item where SceneId = ?",
							new String[] { String.valueOf(sceneId) });
			if (ss != null) {
				while (ss.moveToNext()) {
					SceneSensorItem si = new SceneSensorItem();
					si.setItemId(ss.getInt(ss.getColumnIndex("ItemId")));
					si.setSceneId(ss.getInt(ss.getColumnIndex("SceneId")));
					si.setSensorId(ss.getInt(ss.getColumnIndex("SensorId")));
					si.setGroupId(ss.getInt(ss.getColumnIndex("GroupId")));
					si.setParam(ss.getString(ss.getColumnIndex("Param")));
					si.setTriggerSensorId(ss.getInt(ss.getColumnIndex("TriggerSensorId")));
					boolean isSetDelay = false;
					String eventLogic = ss.getString(ss.getColumnIndex("EventLogic"));
					// 是否带有延时时间，且延时时间不为空
					if (eventLogic.contains("-")) {
						String[] getEvent = eventLogic.split("-");
						if (getEvent.length == 2) {
							si.setDelay(getEvent[1]);
							si.setEventLogic(getEvent[0]);
							isSetDelay = true;
						}
					}
					if (!isSetDelay) {
						si.setEventLogic(ss.getString(ss
								.getColumnIndex("EventLogic")));
					}
					list.add(si);
				}
				ss.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ss != null && !ss.isClosed()) {
				ss.close();
			}
		}
		return list;
	}

	/**
	 * All three of scene, sensor and Param must match; other fields of the passed item are
	 * ignored.
	 */
	public boolean deleteBySceneSensorParam(SceneSensorItem ssi) {
		return dbManager
				.executeSql(
						"delete from s_scene_sensor_item where SceneId = ? and SensorId = ? and Param = ?",
						new Object[] { ssi.getSceneId(), ssi.getSensorId(),
								ssi.getParam() });
	}

	public boolean deleteBySensor(int sensorId) {
		return dbManager
				.executeSql(
						"delete from s_scene_sensor_item where SensorId = ?",
						new Object[] { sensorId });
	}
	
	/**
	 * Removes only the link between one sensor and one scene, leaving that sensor's rows in other
	 * scenes.
	 */
	public boolean deleteBySensorAndScene(int sensorId, int sceneId) {
		return dbManager
				.executeSql(
						"delete from s_scene_sensor_item where SensorId = ? and SceneId = ?",
						new Object[] { sensorId, sceneId });
	}

	/**
	 * Clears every sensor row of the scene; the channel DAO's deleteByScene clears its channel
	 * rows separately.
	 */
	public boolean deleteByScene(int sceneId) {
		return dbManager.executeSql(
				"delete from s_scene_sensor_item where SceneId = ?",
				new Object[] { sceneId });
	}

	public boolean deleteAll() {
		boolean ret = false;
		try {
			ret = dbManager.execSqlNoArgs("delete from s_scene_sensor_item");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * This read also reads a separate Delay column, then splits a combined "G1-30" EventLogic
	 * back into logic and delay.
	 */
	public List<SceneSensorItem> findBySceneSensorParam(SceneSensorItem ssi) {
		List<SceneSensorItem> list = new ArrayList<SceneSensorItem>();
		Cursor ss = null;
		try {
			ss = dbManager
					.rawQuery(
							"select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SceneId = ? and SensorId = ? and Param= ?",
							new String[] { String.valueOf(ssi.getSceneId()),
									String.valueOf(ssi.getSensorId()),
									ssi.getParam() });
			if (ss != null) {
				while (ss.moveToNext()) {
					SceneSensorItem si = new SceneSensorItem();
					si.setItemId(ss.getInt(ss.getColumnIndex("ItemId")));
					si.setSceneId(ss.getInt(ss.getColumnIndex("SceneId")));
					si.setSensorId(ss.getInt(ss.getColumnIndex("SensorId")));
					si.setGroupId(ss.getInt(ss.getColumnIndex("GroupId")));
					si.setEventLogic(ss.getString(ss
							.getColumnIndex("EventLogic")));
					si.setParam(ss.getString(ss.getColumnIndex("Param")));
					si.setTriggerSensorId(ss.getInt(ss
							.getColumnIndex("TriggerSensorId")));
					// The inner try keeps a failure reading Delay from dropping the row; the item
					// is still added with its other fields.
					try {
						si.setDelay(ss
								.getString(ss
										.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String eventLogic = si.getEventLogic();
					// A packed value overrides the Delay column: with Delay "10" and EventLogic
					// "04-30" the item gets delay "30" and logic "04".
					if (eventLogic != null && eventLogic.contains("-")) {
						String[] getEvent = eventLogic.split("-");
						if (getEvent.length == 2) {
							si.setDelay(getEvent[1]);
							si.setEventLogic(getEvent[0]);
						}
					}
					list.add(si);
				}
				ss.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ss != null && !ss.isClosed()) {
				ss.close();
			}
		}
		return list;
	}
}
