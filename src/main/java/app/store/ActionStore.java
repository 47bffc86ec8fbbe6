/*
 * Wraps BlockingMatchSensorDao to save, load and delete the rows that tie devices to scenes. It
 * also uses BlockingDao, SceneStore and TimerManager to clear scenes left behind when a sensor's
 * links are removed. Loading attaches room groups built from event logic rows to each disabled
 * device. SceneStore hands each device of a scene to the save methods here. refreshActions is the
 * main cascade: it looks up linked ids, deletes the sensor's rows, then removes those scenes'
 * action rows, timer items and scene records.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import app.db.dao.BlockingDao;
import app.db.dao.BlockingMatchSensorDao;
import app.model.RoomGroup;
import app.model.SceneRecord;
import com.belvira.icontrol.entities.SceneDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景联动store.
 */
public class ActionStore {
	private Context context;
	private BlockingMatchSensorDao actionDao = null;
	/**
	 * Stays null until refreshActions builds it, because SceneStore's constructor builds an
	 * ActionStore, so creating one in this constructor would make the two constructors call each
	 * other without end.
	 */
	private SceneStore sceneStore = null;
	private TimerManager itemStore = null;
	private BlockingDao sceneDao = null;

	public ActionStore(Context activity) {
		this.context = activity;
		this.sceneDao = new BlockingDao(activity);
		this.actionDao = new BlockingMatchSensorDao(activity);
	}

	/**
	 * 插入情景联动数据
	 * 
	 * @param device
	 * @return
	 */
	public boolean saveAction(SceneDevice device) {
		return this.actionDao.insertSensor(device);
	}

	/**
	 * 删除情景联动数据
	 * 
	 * @param item
	 * @return
	 */
	public boolean removeAction(SceneDevice item) {
		return this.actionDao.deleteSensor(item);
	}

	/**
	 * 根据情景编号删除情景联动数据
	 * 
	 * @param sceneNum
	 * @return
	 */
	public boolean deleteActionsFor(String sceneNum) {
		return this.actionDao.deleteBySensorId(sceneNum);
	}

	/**
	 * 根据情景编号查询情景联动数据
	 * 
	 * @param sceneNum
	 * @return
	 */
	public List<SceneDevice> loadActions(String sceneNum) {
		List<SceneDevice> deviceList = new ArrayList<SceneDevice>();
		// The empty list made above is replaced by the DAO result, so the list returned is the one
		// the DAO built.
		deviceList = this.actionDao.getSensorsByBlockingId(sceneNum);
		for (int i = 0; i < deviceList.size(); i++) {
			boolean enabled = deviceList.get(i).getEnabled();
			// Enabled devices are returned as loaded; only disabled ones get channel groups
			// attached.
			if (enabled) {

			} else {
				List<String> eventLogicList = this.actionDao
						.getEventLogicsByBlockingId(sceneNum);
				List<RoomGroup> mList = new ArrayList<RoomGroup>();
				for (int j = 0; j < eventLogicList.size(); j++) {
					// Each event logic value becomes one RoomGroup, named by that value, holding
					// the logic for that event and this scene.
					RoomGroup room = this.actionDao.getLogicByEventAndBlocking(
							eventLogicList.get(j), sceneNum);
					room.setName(eventLogicList.get(j) + "");
					mList.add(room);
				}
				deviceList.get(i).setChannels(mList);
			}

		}
		return deviceList;
	}

	/**
	 * 根据情景编号查询情景联动数据的情景ID列表
	 * 
	 * @param sensorId
	 *            情景编号
	 * @return 情景ID列表
	 */
	public List<Integer> loadItemIds(String sensorId) {

		return this.actionDao.getBlockingIdsBySensorId(sensorId);

	}

	/**
	 * 查询某个情景联动是否存在
	 * 
	 * @param sceneNum
	 *            情景联动编号
	 * @return true存在
	 */
	public boolean hasActions(String sceneNum) {
		return this.actionDao.hasBlockingItems(sceneNum);
	}

	/**
	 * 插入情景联动数据
	 * 
	 * @param device
	 * @param scene
	 * @return
	 */
	public boolean saveActionCommand(SceneDevice device, SceneRecord scene) {
		return this.actionDao.insertSensor(device, scene);
	}

	/**
	 * 清空情景联动表
	 * 
	 * @return
	 */
	public boolean clearAllActions() {
		return this.actionDao.deleteAllSensorItems();
	}

	/**
	 * 插入情景联动数据
	 * 
	 * @param device
	 * @param step
	 * @return
	 */
	public boolean saveActionStep(SceneDevice device, RoomGroup step) {
		return this.actionDao.insertSensor(device, step);
	}

	/**
	 * 根据情景编号删除情景联动
	 * 
	 * @param blockCode
	 * @return
	 */
	public boolean deleteActionsById(String blockCode) {
		return this.actionDao.deleteByBlockingId(blockCode);
	}

	/**
	 * 根据ID列表删除情景联动
	 * 
	 * @param ids
	 */
	public void removeActionsByIds(List<Integer> ids) {
		for (int i = 0; i < ids.size(); i++) {
			// Each id is turned into its decimal string, for example 12 becomes "12", to match the
			// string key deleteActionsById takes.
			this.deleteActionsById(ids.get(i) + "");
		}
	}

	/**
	 * 刷新情景数据
	 * 
	 * @param sensorId
	 */
	public void refreshActions(String sensorId) {

		List<String> blockingIds = this.actionDao
				.getBlockingIdStringsBySensorId(sensorId);
		// Fresh stores are built on each call; see the sceneStore field for why they are not built
		// in the constructor.
		this.sceneStore = new SceneStore(context);
		this.itemStore = new TimerManager(context);

		// The branch depends on whether the sensor has any linked ids as strings; with none, the
		// type-1 lookup below supplies the ids instead.
		if (blockingIds.size() > 0) {
			List<Integer> deletedItemIds = new ArrayList<Integer>();
			deletedItemIds = this.loadItemIds(sensorId);
			// The sensor's own rows go only once its linked ids have been looked up.
			this.deleteActionsFor(sensorId);
			this.removeActionsByIds(deletedItemIds);
			this.itemStore.deleteAll(deletedItemIds);
			this.sceneStore.deleteScenes(deletedItemIds);
		} else {
			List<String> deletedItemIds = new ArrayList<String>();
			deletedItemIds = this.actionDao.getBlockingIdsBySensorType1(sensorId);
			this.actionDao.deleteBySensorId(sensorId);
			for (int i = 0; i < deletedItemIds.size(); i++) {
				// sum is read after the sensor's rows are deleted, so it reflects only what
				// remains for that id.
				int sum = this.actionDao.getBlockingIdSum(deletedItemIds.get(i));
				Log.d("magicErrror", "" + sum);
				// 不满足完整的联动流程
				if (sum < 2) {
					Log.d("magicErrror", "奇葩代码居然执行了！");
					int count = this.itemStore.countByAddress(deletedItemIds
							.get(i));
					// A scene is dropped only when sum is below 2 and it has no timer items at its
					// address. For example, sum 1 with count 0 deletes both its action rows and
					// its scene record, while count 1 keeps both.
					if (count < 1) {
						this.actionDao.deleteByBlockingId(deletedItemIds.get(i));
						this.sceneStore.deleteScene(deletedItemIds.get(i));
					}
				}
			}
		}
	}

	/**
	 * 删除脏数据
	 */
	public void purgeActions() {
		// For each id returned, its action rows are deleted first and then its scene record in
		// BlockingDao.
		List<Integer> ids = this.actionDao.getLowCountBlockingIds();
		for (int i = 0; i < ids.size(); i++) {
			this.actionDao.deleteByBlockingId(ids.get(i) + "");
			this.sceneDao.deleteBlockingById(ids.get(i) + "");
		}
	}

}
