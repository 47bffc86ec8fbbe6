/*
 * Turns parsed AreaDetail records into stored scenes, each with its channel items and sensor event
 * items. Both import methods take the same path per record: build a Scene2 from the record's
 * fields, save it through sceneStore, then add one SceneChannelItem per channel through
 * channelStore and one SceneSensorItem per parameter of each sensor's event logic through
 * actionStore. importScenes keeps incoming ids and restores enabled flags from a map, while
 * importScenesWithOffset shifts ids other than 1 and 2 past the highest stored scene id.
 * flagExistingScenes marks records whose display text already exists as a stored scene address.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.AreaDetail;
import app.model.Param;
import app.model.RoomGroup;
import app.model.Sensor2;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.EntityManager;
import app.store.LinkManager;
import app.store.RecordManager;

import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.HashMap;
import java.util.List;

public class SceneImporter2 {
	private Context context = null;
	private EntityManager sceneStore = null;
	private RecordManager channelStore = null;
	private LinkManager actionStore = null;
	private ChannelManager2 zoneStore;
	private ChannelGroupStore timerStore;
	private AreaStore linkStore;

	/**
	 * One store object is created for each field from the given context.
	 */
	public SceneImporter2(Context context) {
		this.context = context;
		sceneStore = new EntityManager(this.context);
		channelStore = new RecordManager(this.context);
		actionStore = new LinkManager(this.context);
		zoneStore = new ChannelManager2(this.context);
		timerStore = new ChannelGroupStore(this.context);
		linkStore = new AreaStore(this.context);
	}

	/**
	 * Records are handled one at a time in list order, and a failure inside a record is caught for
	 * that record alone, so scenes and items saved before it stay stored. The map is keyed by
	 * scene id and may be null, in which case no enabled flag is set.
	 */
	public void importScenes(List<AreaDetail> scenes,
			HashMap<Integer, Boolean> offset) {
		if (scenes == null) {
			return;
		}
		try {
			// 当此控制器没有主场景时，删除控制器所有场景
			boolean hasMainScene = false;
			// Ids 1 and 2 count as main scenes. A null id is skipped. A non-numeric id throws here and is caught
			// by the outer catch, which ends the whole import before anything is cleared or saved.
			for (int i = 0; i < scenes.size(); i++) {
				if (scenes.get(i).getId() == null)
					continue;
				if (Integer.parseInt(scenes.get(i).getId()) == 1
						|| Integer.parseInt(scenes.get(i).getId()) == 2) {
					hasMainScene = true;
				}
			}

			// If the list has no scene 1 or 2, the built-in scenes 1 and 2 are seeded first.
			// Otherwise new scenes are saved over the existing ones.
			if (!hasMainScene) {
				sceneStore.seedDefaultScenes();
			}
			for (int i = 0; i < scenes.size(); i++) {
				try {
					Scene2 scene = new Scene2();
					if (scenes.get(i).getId() == null)
						continue;

					scene.setSceneId(Integer.parseInt(scenes.get(i).getId()));
					// the scene's enabled flag as it was before the stores were cleared
					if (offset != null && offset.containsKey(scene.getSceneId()))
						scene.setEnabled(offset.get(scene.getSceneId()));

					// A missing display text gives the fixed default name; otherwise surrounding
					// whitespace is trimmed.
					if (scenes.get(i).getDisplay() != null)
						scene.setName(scenes.get(i).getDisplay().trim());
					else
						scene.setName("未命名");
					if (scenes.get(i).getDescription() != null)
						scene.setDescription(scenes.get(i).getDescription());
					// Only a case-insensitive "yes" or "no" sets the shielded flag; any other
					// value leaves it at the Scene2 default.
					if ("yes".equalsIgnoreCase(scenes.get(i).getInitialCt()))
						scene.setShielded(true);
					if ("no".equalsIgnoreCase(scenes.get(i).getInitialCt()))
						scene.setShielded(false);

					// Because this runs after the initial value is applied, scenes 1 and 2 end up
					// shielded whatever that value said.
					if (scene.getSceneId() == 1
							|| scene.getSceneId() == 2) {
						scene.setShielded(true);
					}
					// A name of 16 or more characters replaces the description set above; a
					// shorter one becomes the passage, so "abc" goes to the passage. Blank names
					// and "0" are ignored.
					if (!VersionUtil.isBlank(scenes.get(i).getName())
							&& !"0".equals(scenes.get(i).getName())) {
						if (scenes.get(i).getName().length() >= 16) {
							scene.setDescription(scenes.get(i).getName());
						} else {
							scene.setPassage(scenes.get(i).getName());
						}
					}

					if (scenes.get(i).getVirtualAddr() != null
							&& !"".equals(scenes.get(i).getVirtualAddr())) {
						scene.setIcon(scenes.get(i).getVirtualAddr());
					}
					// Saving comes before the items, so a failure among them below still leaves
					// the scene stored.
					sceneStore.save(scene);

					if (scenes.get(i).getChannels() != null) {
						for (int j = 0; j < scenes.get(i).getChannels().size(); j++) {
							// Each channel has its own try with an empty catch, so a bad entry,
							// such as a non-numeric name, drops only that channel. A channel with
							// a null name adds no record.
							try {
								if (scenes.get(i).getChannels().get(j) != null) {
									SceneChannelItem item = new SceneChannelItem();
									// The next item id is the highest stored id plus one, read again
									// for each channel so that consecutive adds get 1, 2, 3 and so
									// on from an empty store.
									item.setItemId(channelStore.getMaxId() + 1);
									item.setSceneId(scene.getSceneId());
									if (scenes.get(i).getChannels().get(j).getName() != null) {
										item.setChannelId(Integer.parseInt(scenes.get(i)
												.getChannels().get(j).getName()));
										
										item.setChannelType(scenes.get(i).getChannels()
												.get(j).getLevel());
										if (scenes.get(i).getChannels().get(j)
												.getTitle() == null) {
											item.setState("00");
										} else {										
											item.setState(scenes.get(i).getChannels()
													.get(j).getTitle());
										}
										if (scenes.get(i).getChannels().get(j)
												.getCode() != null) {
											// The code is read as hexadecimal, so "0A" gives a
											// delay of 10.
											item.setDelay(Integer.parseInt(scenes.get(i)
													.getChannels().get(j).getCode(), 16));
										}
										LogUtils.logDebug("-scenes.get(i).getChannels().get(j).subchan--"+scenes.get(i)
												.getChannels().get(j).extra);
										if (!StringUtils.isEmpty(scenes.get(i)
												.getChannels().get(j).extra)) {
											item.setExtraInfo(scenes.get(i)
													.getChannels().get(j).extra);
										}	
										channelStore.addRecord(item);
									}
								}
							} catch (Exception e) {
							}
						}
					}

					// A null sensor list throws here; the per-record catch then ends this record
					// after the scene and its channel items are already stored.
					List<Sensor2> ss = scenes.get(i).getSensors();
					for (int j = 0; j < ss.size(); j++) {

						List<RoomGroup> ps = ss.get(j).getEventLogics();

						int atc_size = ss.get(j).getEventLogics().size();

						if (atc_size > 0) {

							for (int k = 0; k < atc_size; k++) {
								List<Param> params = ps.get(k).getRooms();
								for (int s = 0; s < params.size(); s++) {
									SceneSensorItem item = new SceneSensorItem(); // 传感器事件实体
									// Sensor item ids come from the stored item count plus one,
									// not the highest id, and the count is read again before each
									// save, so ids rise 1, 2, 3 from an empty store.
									item.setItemId(actionStore.count() + 1);
									item.setSceneId(scene.getSceneId());
									// The sensor's reference id must be numeric; otherwise the
									// per-record catch ends the record.
									item.setSensorId(Integer.parseInt(ss.get(j)
											.getRefId()));
									item.setEventLogic(ss.get(j).getEventLogics()
											.get(k).getName());
									String delay = params.get(s).getValue();
									List<String> p = params.get(s).getAttributes();
									String result = "";
									for (int t = 0; t < p.size(); t++) {
										result += p.get(t) + "|";
									}
									// Each attribute is followed by one "|", so dropping the final
									// character leaves the attributes joined by "|"; for example
									// ["a","b"] gives "a|b|" and then "a|b".
									item.setParam(result.substring(0,
											Math.max(0, result.length() - 1)));
									if (!VersionUtil.isBlank(delay)
											&& !"null".equalsIgnoreCase(delay)) {
										// The delay goes in as hexadecimal and is stored as
										// decimal text: "1A" becomes "26".
										item.setDelay(Integer.valueOf(delay, 16)
												.toString());
									}
									actionStore.save(item);
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.v("DB", " " + e.getMessage());
		}
	}

	/**
	 * Incoming scenes are merged beside the stored ones: every id except "1" and "2" is increased
	 * by the highest stored scene id, read once before the loop. With a stored maximum of 7,
	 * incoming scene 3 is saved as 10.
	 */
	public void importScenesWithOffset(List<AreaDetail> scenes) {
		if (scenes == null) {
			return;
		}

		try {

			int offset = sceneStore.getMaxId();
			for (int i = 0; i < scenes.size(); i++) {
				try {
					if (scenes.get(i).getId() == null)
						continue;

					// The check below compares text, so only exactly "1" or "2" keep their id;
					// "01" with a stored maximum of 7 becomes 8.
					Scene2 scene = new Scene2();
					// 场景1、2不做偏移
					if ("1".equalsIgnoreCase(scenes.get(i).getId())
							|| "2".equalsIgnoreCase(scenes.get(i).getId()))
						scene.setSceneId(Integer.parseInt(scenes.get(i).getId()));
					else
						scene.setSceneId(Integer.parseInt(scenes.get(i).getId())
								+ offset);

					if (scenes.get(i).getDisplay() != null)
						scene.setName(scenes.get(i).getDisplay().trim());
					else
						scene.setName("未命名");
					if (scenes.get(i).getDescription() != null)
						scene.setDescription(scenes.get(i).getDescription());
					if ("yes".equalsIgnoreCase(scenes.get(i).getInitialCt()))
						scene.setShielded(true);
					if ("no".equalsIgnoreCase(scenes.get(i).getInitialCt()))
						scene.setShielded(false);

					if (scene.getSceneId() == 1
							|| scene.getSceneId() == 2) {
						scene.setShielded(true);
					}
					if (!VersionUtil.isBlank(scenes.get(i).getName())
							&& !"0".equals(scenes.get(i).getName())) {
						if (scenes.get(i).getName().length() >= 16) {
							scene.setDescription(scenes.get(i).getName());
						} else {
							scene.setPassage(scenes.get(i).getName());
						}
					}
					// 场景地址为1或者2时不保存。
					if (!"1".equalsIgnoreCase(scenes.get(i).getId())
							&& !"2".equalsIgnoreCase(scenes.get(i).getId()))
						sceneStore.save(scene);

					// Channel and sensor items are still added for scenes 1 and 2 under their
					// unshifted ids, even though those scenes are not saved. Unlike importScenes,
					// a null title is stored as a null state and no extra info is copied.
					if (scenes.get(i).getChannels() != null) {
						for (int j = 0; j < scenes.get(i).getChannels().size(); j++) {
							try {
								if (scenes.get(i).getChannels().get(j) != null) {
									SceneChannelItem item = new SceneChannelItem();
									item.setItemId(channelStore.getMaxId() + 1);
									item.setSceneId(scene.getSceneId());
									if (scenes.get(i).getChannels().get(j).getName() != null) {
										item.setChannelId(Integer.parseInt(scenes.get(i)
												.getChannels().get(j).getName()));
										item.setChannelType(scenes.get(i).getChannels()
												.get(j).getLevel());
										item.setState(scenes.get(i).getChannels().get(j)
												.getTitle());
										if (scenes.get(i).getChannels().get(j).getCode() != null) {
											item.setDelay(Integer.parseInt(scenes.get(i)
													.getChannels().get(j).getCode(), 16));
										}
										channelStore.addRecord(item);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Sensor items follow the same rules as in importScenes: count-based item ids,
					// attributes joined by "|", and a hexadecimal delay stored as decimal text.
					List<Sensor2> ss = scenes.get(i).getSensors();
					for (int j = 0; j < ss.size(); j++) {

						List<RoomGroup> ps = ss.get(j).getEventLogics();

						int atc_size = ss.get(j).getEventLogics().size();

						if (atc_size > 0) {

							for (int k = 0; k < atc_size; k++) {
								List<Param> params = ps.get(k).getRooms();
								for (int s = 0; s < params.size(); s++) {
									SceneSensorItem item = new SceneSensorItem(); // 传感器事件实体
									item.setItemId(actionStore.count() + 1);
									item.setSceneId(scene.getSceneId());
									item.setSensorId(Integer.parseInt(ss.get(j)
											.getRefId()));
									item.setEventLogic(ss.get(j).getEventLogics()
											.get(k).getName());
									String delay = params.get(s).getValue();
									List<String> p = params.get(s).getAttributes();
									String result = "";
									for (int t = 0; t < p.size(); t++) {
										result += p.get(t) + "|";
									}
									item.setParam(result.substring(0,
											Math.max(0, result.length() - 1)));
									if (!VersionUtil.isBlank(delay)
											&& !"null".equalsIgnoreCase(delay)) {
										item.setDelay(Integer.valueOf(delay, 16)
												.toString());
									}
									actionStore.save(item);
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.v("DB", " " + e.getMessage());
		}
	}

	/**
	 * Returns 2 when any record with an id above 2 has a display text that already exists as a
	 * stored scene address, otherwise 0; each checked record's kind is set to 2 or 0, and records
	 * 1 and 2 keep theirs. Every id must be numeric, because a parse failure is not caught here.
	 */
	public int flagExistingScenes(List<AreaDetail> list) {
		int result = 0;
		for (int i = 0; i < list.size(); i++) {
			// 1、2号场景不参与检查
			if (Integer.parseInt(list.get(i).getId()) > 2) {
				if (sceneStore.existsAddress(list.get(i).getDisplay())) {
					list.get(i).setKind(2);
					result = 2;
				} else
					list.get(i).setKind(0);
			}
		}
		return result;
	}

}
