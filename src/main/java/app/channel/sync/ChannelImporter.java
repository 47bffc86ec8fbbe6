/*
 * Imports channel definitions from a project into the local channel store. assignSyncStates
 * compares each definition with local channels and marks it, storing the local controller id when
 * the address matches. remapIds reads that mark to keep or delete local channels, and removes kept
 * channels from the project's areas, scene groups, zones, scenes and panel inputs. It shifts every
 * other channel id by the local maximum. buildChannels and buildChannelsWithMappings turn
 * definitions into Channel records, insert each through channelDao, and return group memberships
 * whose ids continue past sequenceDao.getMaxId().
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.NamedItem;
import app.model.NetworkConfig;
import app.model.PanelDef;
import app.model.ProjectInfo;
import app.model.SceneGroup;
import app.model.ZoneInfo;

import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ProgramStore;
import app.store.SceneManager2;

import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ControllerCounters;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelImporter {

	private Context context = null;

	private ChannelManager2 channelDao = null;

	private ChannelGroupStore groupDao = null;

	/**
	 * Used here only for getMaxId(), which seeds the ids of the returned group items.
	 */
	private ProgramStore sequenceDao = null;

	public ChannelImporter(Context context) {
		this.context = context; 
		this.channelDao = new ChannelManager2(this.context);
		this.sequenceDao = new ProgramStore(this.context);
		this.controllerDao = new SceneManager2(context);
		this.groupDao = new ChannelGroupStore(context);
	}

	/**
	 * Inserts one Channel per usable definition and returns the group items for the definitions
	 * that carry a group id. The caller gets the group items but must store them itself. A null
	 * channels list makes size() throw, which the outer catch turns into an empty result.
	 */
	public List<ChannelGroupItem> buildChannels(List<ChannelDef> channels, List<Controller> controllers,
												int defaultControllerId) {
		List<ChannelGroupItem> groupItems = new ArrayList<ChannelGroupItem>();
		try {
			// gCounter only decides when the id sequence is seeded. It is local, so every call
			// queries getMaxId() again.
			int gCounter = 0;
			int gId = 0;
			for (int i = 0; i < channels.size(); i++) {
				Channel channel = new Channel();
				if (channels.get(i) == null) {
					continue;
				}

				// 任一步骤出错则跳过该通道
				try {
					// A non-numeric id throws here and the inner catch swallows it, so the channel
					// is skipped before anything is inserted. A null controllers list is handled
					// the same way, one channel at a time.
					channel.setChannelId(Integer.parseInt(channels.get(i).getId()));

					boolean isContrExists = false;
					// The definition's controller id is kept only if it names a controller in the
					// given list. For example, id 7 with controllers 1 and 2 becomes
					// defaultControllerId.
					for (Controller s : controllers) {
						if (channels.get(i).getControllerId() == s.getControllerId()) {
							isContrExists = true;
							break;
						}
					}
					if (isContrExists) {
						channel.setControllerId(channels.get(i).getControllerId());
					} else {
						channel.setControllerId(defaultControllerId);
					}

					if (channels.get(i).getName() != null) {
						channel.setName(channels.get(i).getName().trim());
					} else {
						channel.setName("未命名");
					}

					if (!VersionUtil.isBlank(channels.get(i).getDescription())) {
						channel.setDescription(channels.get(i).getDescription());
					}

					try {
						// The type is read as hex, so "1001" gives 4097, the same value used as
						// the fallback for a null or unparsable type.
						channel.setChannelType(Integer.valueOf(channels.get(i).getType(), 16));
					} catch (Exception e) {
						channel.setChannelType(4097);
					}

					// For backlight switch types, a blank state is built from the type by
					// BitmaskUtil, and any other state is kept verbatim. Other types collapse to
					// two values: blank becomes "FF", "ff" is kept as "ff", and "01" becomes "00".
					if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
						if (VersionUtil.isBlank(channels.get(i).getInitialState())) {
							channel.setInitialstate(BitmaskUtil.buildMaskString(channel.getChannelType(), true));
						} else {
							channel.setInitialstate(channels.get(i).getInitialState());
						}
					} else {
						if (VersionUtil.isBlank(channels.get(i).getInitialState())) {
							channel.setInitialstate("FF");
						} else {
							if ("FF".equalsIgnoreCase(channels.get(i).getInitialState())) {
								channel.setInitialstate(channels.get(i).getInitialState());
							} else {
								channel.setInitialstate("00");
							}
						}
					}

					if (!VersionUtil.isBlank(channels.get(i).getNetId())) {
						channel.setNetid(channels.get(i).getNetId());
					}
					// This continue skips both the insert and the group item, so a definition
					// without an address leaves no trace.
					if (VersionUtil.isBlank(channels.get(i).getAddress()))
						continue;
					channel.setAddress(channels.get(i).getAddress());

					if (VersionUtil.isBlank(channels.get(i).getImageId()) == false
							&& !"0".equals(channels.get(i).getImageId())) {
						channel.setImageid(channels.get(i).getImageId());
					}

					if (VersionUtil.isBlank(channels.get(i).getCompensation())) {
						channel.setCompensation("0");
					} else
						channel.setCompensation(channels.get(i).getCompensation());

					// An image id longer than 16 characters is moved into the description,
					// replacing any description set above, and the image id is cleared.
					if (channels.get(i).getImageId() != null && channels.get(i).getImageId().length() > 16) {
						channel.setDescription(channels.get(i).getImageId());
						channel.setImageid("");
					}

					channel.setForward(channels.get(i).getSortIndex());

					if (!StringUtils.isEmpty(channels.get(i).remark)) {
						channel.setParam(channels.get(i).remark);
					}

					// 设置上传和返回优先级
					channel.setPushed_ret(channels.get(i).getPriority());

					// The insert happens before the group step, so a failing group id never undoes
					// the inserted channel.
					channelDao.insertChannel(channel);

					try {
						if (channels.get(i).getGroupId() != null && channels.get(i).getGroupId().length() > 0) {
							ChannelGroupItem groupItem = new ChannelGroupItem();
							// Item ids continue from getMaxId() + 1 for the first group item
							// and then increase by one. E.g. with a highest id of 5, the items get
							// ids 6, 7 and 8.
							if (0 == gCounter) {
								gId = sequenceDao.getMaxId();
								gId += 1;
							} else {
								gId += 1;
							}
							groupItem.setItemId(gId);
							// gId has already advanced when this parse fails. If the first item
							// fails, gCounter stays 0 and the next item reseeds from getMaxId(). A
							// later failure leaves that id unused.
							groupItem.setChannelGroupId(Integer.parseInt(channels.get(i).getGroupId()));
							groupItem.setChannelId(channel.getChannelId());
							groupItems.add(groupItem);
							gCounter++;
						}
					} catch (Exception e) {
						LogUtils.logDebug("GroupItem error " + e.getMessage());
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Only errors outside the per-channel block reach this catch. The items gathered so
			// far are returned.
			Log.v("DB", "写入Channel出错 > " + e.getMessage());
			return groupItems;
		}
		return groupItems;
	}

	/**
	 * 按端口匹配网关地址确定控制器，未匹配到时使用当前控制器
	 */
	public List<ChannelGroupItem> buildChannelsWithMappings(List<ChannelDef> channels, List<NetworkConfig> controllers) {
		List<ChannelGroupItem> groupItems = new ArrayList<ChannelGroupItem>();
		try {
			int gCounter = 0;
			int gId = 0;
			for (int i = 0; i < channels.size(); i++) {
				Channel channel = new Channel();
				if (channels.get(i) == null) {
					continue;
				}

				// 任一步骤出错则跳过该通道
				try {
					channel.setChannelId(Integer.parseInt(channels.get(i).getId()));

					// 0 means "not resolved". A controller whose id is 0 therefore also falls back
					// to the current one.
					int controllerId = 0;
					// 只取第一个端口匹配的配置
					for (NetworkConfig s : controllers) {
						// The definition's controller id is compared with a config's port. The
						// first port match ends the search even when its IP address finds no
						// controller. For example, port 2 matching a config whose IP is unknown
						// locally still falls back.
						if (channels.get(i).getControllerId() == s.getPort()) {
							Controller controller = controllerDao.getSceneByKey(s.getIpAddress());
							if (controller != null)
								if (controller.getControllerId() != 0) {
									controllerId = controller.getControllerId();
								}
							break;
						} 
					}
					if (controllerId != 0) {
						channel.setControllerId(controllerId);
					} else {
						// If getCurrentScene() returns null, the NullPointerException is swallowed
						// by the per-channel catch and the channel is skipped.
						channel.setControllerId(controllerDao.getCurrentScene().getControllerId());
					}

					// From here on, the fields are mapped exactly as in buildChannels: name, hex
					// type, initial state, address skip, image id, compensation, sort index,
					// remark and priority.
					if (channels.get(i).getName() != null) {
						channel.setName(channels.get(i).getName().trim());
					} else {
						channel.setName("未命名");
					}

					if (!VersionUtil.isBlank(channels.get(i).getDescription())) {
						channel.setDescription(channels.get(i).getDescription());
					}

					try {
						channel.setChannelType(Integer.valueOf(channels.get(i).getType(), 16));
					} catch (Exception e) {
						channel.setChannelType(4097);
					}

					if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
						if (VersionUtil.isBlank(channels.get(i).getInitialState())) {
							channel.setInitialstate(BitmaskUtil.buildMaskString(channel.getChannelType(), true));
						} else {
							channel.setInitialstate(channels.get(i).getInitialState());
						}
					} else {
						if (VersionUtil.isBlank(channels.get(i).getInitialState())) {
							channel.setInitialstate("FF");
						} else {
							if ("FF".equalsIgnoreCase(channels.get(i).getInitialState())) {
								channel.setInitialstate(channels.get(i).getInitialState());
							} else {
								channel.setInitialstate("00");
							}
						}
					}

					if (!VersionUtil.isBlank(channels.get(i).getNetId())) {
						channel.setNetid(channels.get(i).getNetId());
					}
					if (VersionUtil.isBlank(channels.get(i).getAddress()))
						continue;
					channel.setAddress(channels.get(i).getAddress());

					if (VersionUtil.isBlank(channels.get(i).getImageId()) == false
							&& !"0".equals(channels.get(i).getImageId())) {
						channel.setImageid(channels.get(i).getImageId());
					}

					if (VersionUtil.isBlank(channels.get(i).getCompensation())) {
						channel.setCompensation("0");
					} else
						channel.setCompensation(channels.get(i).getCompensation());

					if (channels.get(i).getImageId() != null && channels.get(i).getImageId().length() > 16) {
						channel.setDescription(channels.get(i).getImageId());
						channel.setImageid("");
					}

					channel.setForward(channels.get(i).getSortIndex());

					if (!StringUtils.isEmpty(channels.get(i).remark)) {
						channel.setParam(channels.get(i).remark);
					}

					// 设置上传和返回优先级
					channel.setPushed_ret(channels.get(i).getPriority());

					channelDao.insertChannel(channel);

					try {
						if (channels.get(i).getGroupId() != null && channels.get(i).getGroupId().length() > 0) {
							ChannelGroupItem groupItem = new ChannelGroupItem();
							if (0 == gCounter) {
								// Group item ids follow the same scheme as in buildChannels,
								// seeded once per call from getMaxId() + 1.
								gId = sequenceDao.getMaxId();
								gId += 1;
							} else {
								gId += 1;
							}
							groupItem.setItemId(gId);
							groupItem.setChannelGroupId(Integer.parseInt(channels.get(i).getGroupId()));
							groupItem.setChannelId(channel.getChannelId());
							groupItems.add(groupItem);
							gCounter++;
						}
					} catch (Exception e) {
						LogUtils.logDebug("GroupItem error " + e.getMessage());
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			Log.v("DB", "写入Channel出错 > " + e.getMessage());
			return groupItems;
		}
		return groupItems;
	}

	/**
	 * Returns 1 if any definition matched a local channel by address, otherwise 2 if any matched
	 * by name, otherwise 0, including for an empty list. For example, a name match followed by an
	 * address match sets res to 2 and then 1, and it stays 1.
	 */
	public int assignSyncStates(List<ChannelDef> channelDefs) {
		int res = 0;
		for (int i = 0; i < channelDefs.size(); i++) {
			Channel existing = channelDao.findChannel(channelDefs.get(i).getAddress());
			if (existing == null) {
				// A name is checked only when no local channel has the same address.
				if (channelDao.isStateMatched(channelDefs.get(i).getName())) {
					channelDefs.get(i).setComparisonId(2);
					// An earlier address match takes precedence, so a name match never lowers res
					// from 1.
					if (res != 1) {
						res = 2;
					}
				} else {
					channelDefs.get(i).setComparisonId(0);
				}
			} else {
				channelDefs.get(i).setComparisonId(1);
				// remapIds reads a non-zero comparisonControllerId as "this channel exists
				// locally".
				channelDefs.get(i).comparisonControllerId = existing.getControllerId();
				res = 1;
			}
		}
		return res;
	}

	public void remapIds(ProjectInfo projectInfo) {
		// Imported ids are shifted by this local maximum. For example, with an offset of 20,
		// source channel "3" becomes "23".
		int channelIdOffset = channelDao.getMaxPassageCount();
		List<Controller> controllers = controllerDao.getScenes();
		// 源控制器端口 -> 本地控制器编号
		Map<Integer, Integer> mpControllerId = new HashMap<Integer, Integer>();
		// 保留本地的通道编号 -> 控制器编号
		Map<String, Integer> mpChannelId = new HashMap<String, Integer>();
		// 遍历所有控制器
		for (int i = 0; i < controllers.size(); i++) {
			// Maps each source port to the local controller whose address equals that config's IP
			// address, ignoring case. Only the first matching config per controller is used.
			for (int j = 0; j < projectInfo.getSystemConfigs().size(); j++) {
				if (controllers.get(i).getAddress().equalsIgnoreCase(projectInfo.getSystemConfigs().get(j).getIpAddress())) {
					mpControllerId.put(projectInfo.getSystemConfigs().get(j).getPort(), controllers.get(i).getControllerId());
					break;
				}
			}
		}
		List<ChannelDef> channelDefs = new ArrayList<ChannelDef>();
		for (int i = 0; i < projectInfo.getChannelDefs().size(); i++) {
			ChannelDef def = projectInfo.getChannelDefs().get(i);
			boolean save = true;
			// A local controller id of 0 looks the same as "no local match" here.
			if (0 != def.comparisonControllerId) {
				if (def.enabled) {
					// The kept channel is left out of the import. Its source id, unshifted, is
					// recorded so its references can be removed from the lists below.
					mpChannelId.put(def.getId(), def.getControllerId());
					save = false;
				}
				else { // 删除本地
					// A disabled match deletes the local channel, and the definition is then
					// imported with a shifted id like a new one.
					channelDao.deleteChannel(def.getAddress());
				}
			}
			if (save) {
				try {
					// If the id is not numeric, the exception is swallowed, the definition is
					// added unchanged, and its controller id is not remapped.
					def.setId(Integer.parseInt(def.getId()) + channelIdOffset + "");
					if (mpControllerId.containsKey(def.getControllerId())) {
						def.setControllerId(mpControllerId.get(def.getControllerId()));
					}
				} catch (Exception e) {
				}
				channelDefs.add(def);
			}
		}
		// Replacing the list removes the kept channels from what will be imported.
		projectInfo.setChannelDefs(channelDefs);
		for (int i = 0; i < projectInfo.getAreas().size(); i++) {
			AreaInfo area = projectInfo.getAreas().get(i);
			// An area's sort order is looked up as a source port and replaced by the local
			// controller id.
			if (mpControllerId.containsKey(area.getSortOrder())) {
				area.setSortOrder(mpControllerId.get(area.getSortOrder()));
			}
			if (area.getChannels() != null)
				for (int j = 0; j < area.getChannels().size(); j++) {
					ChannelDef item = area.getChannels().get(j);
					// Channel references are still source ids at this point, so they match
					// mpChannelId keys. Unlike the channel loop, a non-numeric id here throws out
					// of the method.
					if (false == mpChannelId.containsKey(item.getId()))
						item.setId(Integer.parseInt(item.getId()) + channelIdOffset + "");
					else {
						area.getChannels().remove(j);
						// Stepping j back after remove() keeps the element that shifted into slot
						// j from being skipped.
						j--;
					}
				}
		}
		for (int i = 0; i < projectInfo.getSceneGroups().size(); i++) {
			SceneGroup group = projectInfo.getSceneGroups().get(i);
			for (int j = 0; j < group.getItems().size(); j++) {
				NamedItem item = group.getItems().get(j);
				// Only level-0 items name a channel, so items at other levels are left untouched.
				if (item.getLevel() == 0) {
					if (false == mpChannelId.containsKey(item.getName())) {
						item.setName(Integer.parseInt(item.getName()) + channelIdOffset + "");
					} else {
						group.getItems().remove(j);
						j--;
					}
				}
			}

		}
		for (int i = 0; i < projectInfo.getZones().size(); i++) {
			AreaDetail zone = projectInfo.getZones().get(i);
			for (int j = 0; j < zone.getChannels().size(); j++) {
				NamedItem item = zone.getChannels().get(j);
				if (item.getLevel() == 0) {
					if (false == mpChannelId.containsKey(item.getName())) {
						item.setName(Integer.parseInt(item.getName()) + channelIdOffset + "");
					} else {
						zone.getChannels().remove(j);
						j--;
					}
				}
			}
		}
		for (int i = 0; i < projectInfo.getZoneInfos().size(); i++) {
			ZoneInfo zoneInfo = projectInfo.getZoneInfos().get(i);
			for (int j = 0; j < zoneInfo.getItems().size(); j++) {
				NamedItem item = zoneInfo.getItems().get(j);
				if (item.getLevel() == 0) {
					if (false == mpChannelId.containsKey(item.getName())) {
						item.setName(Integer.parseInt(item.getName()) + channelIdOffset + "");
					} else {
						zoneInfo.getItems().remove(j);
						j--;
					}
				}
			}
		}
		// 场景映射
		for (int i = 0; i < projectInfo.getScenes().size(); i++) {
			ZoneInfo scene = projectInfo.getScenes().get(i);
			for (int j = 0; j < scene.getItems().size(); j++) {
				NamedItem item = scene.getItems().get(j);
				// Scene items have no level check, so every item name must be a numeric channel
				// id.
				if (false == mpChannelId.containsKey(item.getName())) {
					item.setName(Integer.parseInt(item.getName()) + channelIdOffset + "");
				} else {
					scene.getItems().remove(j);
					j--;
				}
			}
		}

		// 面板输入映射
		for (int i = 0; i < projectInfo.getPanelDefs().size(); i++) {
			PanelDef panel = projectInfo.getPanelDefs().get(i);
			for (int j = 0; j < panel.getInputs().size(); j++) {
				ControllerCounters input = panel.getInputs().get(j);
				// An input with a scene count of 0 holds a channel id in its channel count, and
				// only those inputs are shifted or dropped.
				if (input.getSceneCount() == 0) {
					if (false == mpChannelId.containsKey(String.valueOf(input.getChannelCount()))) {
						input.setChannelCount(input.getChannelCount() + channelIdOffset);
					} else {
						panel.getInputs().remove(j);
						j--;
					}
				}
			}

		}
	}

	/**
	 * This is assigned in the constructor and used to resolve controllers by address, to list
	 * them, and to get the current one.
	 */
	private SceneManager2 controllerDao;
}
