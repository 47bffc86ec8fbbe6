/*
 * Turns parsed project zones into area rows, each with channel items and sensor items, and saves
 * them through several stores built from one context. checkAndMarkItems marks zones whose titles
 * already exist as areas or scenes. shiftIds moves the ids in a project past the highest stored
 * area id. saveScenes and saveAreas then write the zones. Item keys come from reading a store
 * maximum or row count just before each insert, so every save must add exactly one row for the
 * next key to be new.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.AreaDetail;
import app.model.ChannelDef;
import app.model.NamedItem;
import app.model.Param;
import app.model.PanelDef;
import app.model.ProjectInfo;
import app.model.SceneGroup;
import app.model.ZoneInfo;
import app.store.AreaStore;
import app.store.ChannelManager;
import app.store.DeviceStore;
import app.store.ItemManager;
import app.store.RoomManager;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.ControllerCounters;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

/**
 * 同步工程数据到DB
 */
public class SceneImporter {
	private Context context = null;
	private RoomManager sceneStore = null;
	private AreaStore areaStore = null;
	private DeviceStore deviceStore = null;
	private ChannelManager actionStore = null;
	private ItemManager itemStore = null;

	public SceneImporter(Context context) {
		this.context = context;
		sceneStore = new RoomManager(this.context);
		areaStore = new AreaStore(this.context);
		deviceStore = new DeviceStore(this.context);
		actionStore = new ChannelManager(this.context);
		itemStore = new ItemManager(this.context);
	}

	/**
	 * 保存场景到数据库
	 */
	public void saveScenes(List<ZoneInfo> listModel) {
		// This outer catch swallows silently and only sees failures outside the per-scene try,
		// such as reading the store maxima or a null list.
		try {
			// New scenes are ordered after existing ones: with a stored maximum of 5, entry i gets
			// order 6 + i, and a skipped null entry leaves a gap.
			int order = sceneStore.getMaxOrder();

			// 保存场景数据
			int sceneId = sceneStore.getMaxId();// 保存数据前,先取原来场景的最大id,用于场景id自增
			for (int i = 0; i < listModel.size(); i++) {
				if (listModel.get(i) == null) {
					continue;
				}
				// A failure inside one entry skips only that entry. Channel and sensor items saved
				// before the failure stay in the store, because the area itself is saved last.
				try {
					Area area = new Area();
					area.setAreaId((Integer.parseInt(listModel.get(i)
							.getId()) + sceneId));
					if (listModel.get(i).getTitle() != null) {
						area.setName(listModel.get(i).getTitle().trim());
					} else {
						area.setName("未命名");
					}
					if (listModel.get(i).getCode() != null) {
						area.setDescription(listModel.get(i).getCode());

					}
					// 是否在前台显示
					if ("yes".equalsIgnoreCase(listModel.get(i).getType())) {
						area.setIsDisplay(true);
					}
					if ("no".equalsIgnoreCase(listModel.get(i).getType())) {
						area.setIsDisplay(false);
					}
					area.setOrders(order + i + 1);
					// 保存场景中的通道
					if (listModel.get(i).getItems() != null) {
						for (int b = 0; b < listModel.get(i).getItems().size(); b++) {
							if (listModel.get(i).getItems().get(b) != null) {
								AreaChannelItem abii = new AreaChannelItem();
								// Same manual key scheme: getMaxId() is read again for every channel,
								// which relies on save() adding exactly one row each time.
								abii.setItemId(actionStore.getMaxId() + 1);// 主键,手动计数
								abii.setAreaId(area.getAreaId());
								// A channel whose name is null gets no row. A name that is not a
								// number throws, and the rest of the scene is skipped.
								if (listModel.get(i).getItems().get(b)
										.getName() != null) {
									abii.setChannelId(Integer
											.parseInt(listModel.get(i)
													.getItems().get(b)
													.getName()));
									abii.setChannelType(listModel.get(i)
											.getItems().get(b).getLevel());
									abii.setPassage(listModel.get(i)
											.getItems().get(b).extra);
									actionStore.save(abii);
								}
							}
						}
					}
					// 如果场景有Sensor
					for (int m = 0; m < listModel.get(i).getEntries().size(); m++) {
						for (int p = 0; p < listModel.get(i).getEntries()
								.get(m).getEventLogics().size(); p++) {
							List<Param> r = listModel.get(i).getEntries().get(m)
									.getEventLogics().get(p).getRooms();
							for (int t = 0; t < r.size(); t++) {
								AreaSensorItem abi = new AreaSensorItem();
								// Each key is the current row count plus one, read again before
								// every insert.
								abi.setItemId(itemStore.count() + 1);
								abi.setAreaId(area.getAreaId());
								abi.setSensorId(Integer.parseInt(listModel
										.get(i).getEntries().get(m).getRefId()));
								abi.setPassage(listModel.get(i).getEntries()
										.get(m).getEventLogics().get(p)
										.getName());
								List<String> s = r.get(t).getAttributes();
								String sStr = "";
								// Values are joined with "|" and the trailing separator is cut
								// below, so ["a","b"] gives "a|b". Math.max keeps an empty list as
								// "".
								for (int b = 0; b < s.size(); b++) {
									sStr += s.get(b) + "|";
								}
								List<String> sv = r.get(t).getStates();
								String svStr = "";
								for (int n = 0; n < sv.size(); n++) {
									svStr += sv.get(n) + "|";
								}
								String key = r.get(t).getValue();
								// sensor att.
								abi.setSpare(sStr.substring(0,
										Math.max(0, sStr.length() - 1)));
								abi.setName(svStr
										.substring(0, Math.max(0, svStr.length() - 1)));
								// The key is read as hexadecimal and stored as decimal text, for
								// example "1F" becomes "31". A blank key or the literal "null"
								// leaves the description unset. A non-hex key throws and skips the
								// scene.
								if (!VersionUtil.isBlank(key)
										&& !"null".equalsIgnoreCase(key)) {
									key = Integer.valueOf(key, 16).toString();
									// sensor key
									abi.setDescription(key);
								}
								itemStore.save(abi);
							}

						}
					}
					String controlMatch = listModel.get(i).getExtra();
					if (controlMatch != null && !"".equals(controlMatch)) {
						area.setVirtualaddr(controlMatch);
					}
					sceneStore.save(area);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	public void saveAreas(List<ZoneInfo> listModel,
			List<ChannelDef> channellist) {
		try {
			// Areas are appended after the highest stored order, index by index, in the same way
			// as scenes.
			int maxOrder = areaStore.getMaxOrder();
			for (int index = 0; index < listModel.size(); index++) {
				if (listModel.get(index) == null) {
					continue;
				}

				try {
					// 保存区域数据
					Area a = new Area();
					// The zone id is used without adding any offset, unlike in saveScenes.
					a.setAreaId((Integer.parseInt(listModel.get(index)
							.getId())));
					if (listModel.get(index).getTitle() != null) {
						a.setName(listModel.get(index).getTitle().trim());
					} else {
						a.setName("未命名");
					}
					// ct takes the type of the first channel definition whose id matches an item
					// name in this area. Once it is found, later items skip the lookup.
					String ct = null;
					String cttop = listModel.get(index).getRemark();
					// replace removes every plus sign, not only a trailing one.
					if (!VersionUtil.isBlank(cttop) && cttop.contains("+")) {// 如果存在加号，去掉加号
						cttop = cttop.replace("+", "");// icontrolctt123+转换成icontrolctt123
					}
					a.setInitialct(cttop);
					if (listModel.get(index).getCode() != null) {
						a.setDescription(listModel.get(index).getCode());
					}

					// 是否在前台显示
					if ("yes".equalsIgnoreCase(listModel.get(index).getType())) {
						a.setIsDisplay(true);
					}
					if ("no".equalsIgnoreCase(listModel.get(index).getType())) {
						a.setIsDisplay(false);
					}
					a.setOrders(maxOrder + index + 1);
					if (listModel.get(index).getItems() != null) {
						for (int b = 0; b < listModel.get(index).getItems()
								.size(); b++) {
							if (listModel.get(index).getItems().get(b) != null) {
								AreaChannelItem abis = new AreaChannelItem();
								// Keys come from the device count plus one, so they depend on the
								// count growing by one per saveDevice.
								abis.setItemId(deviceStore.countDevices() + 1);// 手动编号
								abis.setAreaId(a.getAreaId());
								if (listModel.get(index).getItems().get(b)
										.getName() != null) {
									abis.setChannelId(Integer.parseInt(listModel
											.get(index).getItems().get(b)
											.getName()));

									abis.setChannelType(listModel.get(index)
											.getItems().get(b).getLevel());
									abis.setPassage(listModel.get(index)
											.getItems().get(b).extra);
									// The match compares the item's name text with the definition
									// id exactly. An empty channellist leaves ct null.
									if (ct == null) {
										for (ChannelDef abii : channellist) {
											String abiiChannelId = abii.getId();
											String abiisChanneid = listModel
													.get(index).getItems()
													.get(b).getName();
											if (abiisChanneid
													.equals(abiiChannelId)) {
												ct = abii.getType();
												break;
											}
										}
									}
									deviceStore.saveDevice(abis);
								}

							}

						}
					}
					LogUtils.logDebug("===================" + ct);// 根据子设备信息取出相应的面板类型ct...
					// ct is parsed as hexadecimal, so "1A" gives 26. With no items or no matching
					// definition, the fixed fallback type is used. A non-hex ct throws, and the
					// area is not saved even though its channel items already are.
					if (listModel.get(index).getItems() != null
							&& listModel.get(index).getItems().size() > 0
							&& ct != null) {
						a.setCtAreaType(Integer.parseInt(ct, 16));
					} else {
						/* icontrol区域类型 */
						a.setCtAreaType(0x38DE);
					}
					String controlMatch = listModel.get(index).getExtra();
					if (controlMatch != null && !"".equals(controlMatch)) {
						a.setVirtualaddr(controlMatch);
					}
					// The area is written after all its channel items.
					areaStore.saveArea(a);// 保存区域到数据库

				} catch (Exception err) {
					err.printStackTrace();
				}

			}
		} catch (Exception e) {
			Log.v("DB", "写入Area出错 > " + e.getMessage());
		}

	}

	/**
	 * 检查被写过的区域和场景
	 * 
	 * @param checkArea
	 *            ，false 验证场景，否则验证区域
	 * @return 存在已写过的项时返回2，否则返回0
	 */
	public int checkAndMarkItems(List<ZoneInfo> zoneInfos, boolean checkArea) {
		// The zones' count field is overwritten as a marker: 0 when no stored item has the title,
		// 2 when one does. Every zone is marked, and 2 is returned if any one matched.
		int exist = 0;
		for (int i = 0; i < zoneInfos.size(); i++) {
			if (checkArea) {
				if (!areaStore.existsAreaName(zoneInfos.get(i).getTitle())) {
					zoneInfos.get(i).setCount(0);// 数据库中没有同名项
					continue;
				}
				zoneInfos.get(i).setCount(2);
			} else {
				if (!sceneStore.existsName(zoneInfos.get(i).getTitle())) {
					zoneInfos.get(i).setCount(0);// 数据库中没有同名项
					continue;
				}
				zoneInfos.get(i).setCount(2);
			}
			exist = 2;
		}
		return exist;
	}

	/**
	 * 重新设置面板，场景，区域导入数据库的主键
	 */
	public void shiftIds(ProjectInfo proj) {

		// 设置区域的导入id
		int maxAreaId = areaStore.getMaxId();
		// Scene ids shift by the highest stored area id. Ids that are not numbers are left unchanged.
		for (int k = 0; k < proj.getScenes().size(); k++) {
			// All scenes use the one maximum read before the loop, so with maximum 10 the id "4"
			// becomes "14".
			ZoneInfo sceneInfo = proj.getScenes().get(k);
			try {
				sceneInfo
						.setId(Integer.parseInt(sceneInfo.getId()) + maxAreaId
								+ "");
			} catch (Exception err) {
			}
		}

		// 类型为2的引用按最大区域ID偏移
		for (int k = 0; k < proj.getSceneGroups().size(); k++) {
			SceneGroup sceneGroup = proj.getSceneGroups().get(k);
			for (int i = 0; i < sceneGroup.getItems().size(); i++) {
				NamedItem nitem = sceneGroup.getItems().get(i);
				if (nitem.getLevel() == 2) {
					// Unlike the scene loop, a non-numeric name here throws out of shiftIds,
					// leaving entries already visited shifted.
					nitem.setName(Integer.parseInt(nitem.getName()) + maxAreaId
							+ "");
				}
			}
		}

		// Zone channels follow the same rule: only level-2 names are offset.
		for (int k = 0; k < proj.getZones().size(); k++) {
			AreaDetail zi = proj.getZones().get(k);
			for (int i = 0; i < zi.getChannels().size(); i++) {
				NamedItem nitem = zi.getChannels().get(i);
				if (nitem.getLevel() == 2) {
					nitem.setName(Integer.parseInt(nitem.getName()) + maxAreaId
							+ "");
				}
			}
		}

		// Items of zone infos are offset the same way. A null item list throws here, though
		// saveScenes and saveAreas tolerate one.
		for (int z = 0; z < proj.getZoneInfos().size(); z++) {
			ZoneInfo zi = proj.getZoneInfos().get(z);
			for (int i = 0; i < zi.getItems().size(); i++) {
				NamedItem nitem = zi.getItems().get(i);
				if (nitem.getLevel() == 2) {
					nitem.setName(Integer.parseInt(nitem.getName()) + maxAreaId
							+ "");
				}
			}
		}

		for (int z = 0; z < proj.getPanelDefs().size(); z++) {
			PanelDef panelInfo = proj.getPanelDefs().get(z);
			for (int i = 0; i < panelInfo.getInputs().size(); i++) {
				ControllerCounters input = panelInfo.getInputs().get(i);
				// For panel inputs, a scene count of 2 marks the input whose channel count is
				// offset by the same maximum.
				if (input.getSceneCount() == 2) {
					input.setChannelCount(input.getChannelCount() + maxAreaId);
				}
			}
		}

	}
}
