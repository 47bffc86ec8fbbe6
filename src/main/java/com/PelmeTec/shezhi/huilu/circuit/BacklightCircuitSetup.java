/*
 * Builds and repairs the stored links between a backlight switch's key passages and what they
 * follow: control groups, scenes, areas and colour-temperature areas. The public entry points
 * (addSceneMode, addSceneControl, addCompatibleMode, addAnalogModeLinks) first check what already
 * exists through the describe*, hasFree* and hasMissingLinks helpers, then show a dialog whose
 * listener object is handed the HuiluEditParams or the raw selections. HuiluEditParams carries the
 * backlight channel as startChannel, the target as endChannel, the current passage and the passage
 * list channelIds. bindChannelGroup, which addCircuit also calls, moves params.passage along
 * channelIds by recursion and answers the callback with a group id after the last entry. Store
 * changes raise static reload flags on the fragment classes, and refreshControl flags the
 * configuration as updated and starts a sync.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.ColorTempStore;
import app.store.ConfigStore;
import app.store.DeviceStore;
import app.store.EntityManager;
import app.store.LinkManager;
import app.store.MatchManager;
import app.store.ProgramStore;
import app.store.RecordManager;
import app.store.SensorManager;
import app.store.SensorManager2;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.shezhi.huilu.view.JindutiaoView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Business orchestration for backlight indicator circuits: adding circuits to
 * control groups, regenerating existing circuits, and synchronising scene / area
 * links when backlight indicators are created through scene control mode or
 * group control mode.
 */
public class BacklightCircuitSetup {

	/** Starts the scene control mode flow for the given backlight channel. */
	public static void addBacklightScenes(Context context, Channel entity, ResultCallback callback) {
		// Mode 0 makes addSceneMode also search for another switch whose key scenes are already
		// complete and offer to merge into them.
		addSceneMode(context, entity, 0, callback);
	}

	/** Moves the backlight passage out of its old group, creates a new group with the target channel, then continues with the next passage or reports the new group id. */
	static void addCircuit(final Context context, final HuiluEditParams params) {
		// params.startChannel is the backlight switch whose passage moves, params.endChannel is
		// the circuit the new group copies its channel type and controller from, and params.group
		// is the group the passage is leaving, which may be null. params.channelIds must be
		// non-null, because its length is read below.
		ChannelGroup group = params.group;
		Channel item = params.startChannel;
		Channel channel = params.endChannel;
		int passage = params.passage;
		ResultCallback callback = params.callback;
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		ProgramStore programStore = new ProgramStore(context);
		// The passage leaves its old group before the new group is made, and the old group itself
		// is only removed once its member list comes back empty.
		if (group != null) {
			// 删除回路
			RecordManager recordManager = new RecordManager(context);
			ChannelManager channelManager = new ChannelManager(context);
			// deleteProgramsByChannel with the channel id and passage removes this passage's membership
			// rows; loadPrograms is read only after it so the emptiness check sees the result.
			programStore.deleteProgramsByChannel(item.getChannelId(), "" + passage);
			List<ChannelGroupItem> groupItem = programStore.loadPrograms(group.getChannelGroupId());
			// A null or empty member list means this passage was the last member, so the group
			// row, its record rows and its owned channel rows are deleted together, and both
			// fragment flags are raised so those screens reload.
			if (groupItem == null || groupItem.size() == 0) {//成员全部删除，删除组

				groupStore.deleteGroup(group.getChannelGroupId());

				recordManager.deleteRecord(group.getChannelGroupId());

				channelManager.deleteByOwner(group.getChannelGroupId());

				DengguangFragment.dataReady = true;

				ChangyongFragment.dataLoaded = true;

			}

		}
		// The new id is one above what getNextGroupId returns: a store answer of 12 saves the
		// group as 13, and channelGroupId, incremented in place, is the value the callback reports
		// later.
		int channelGroupId = groupStore.getNextGroupId();
		ChannelGroup channelGroup = new ChannelGroup();
		String address = CodeGenerator.generateCode();
		channelGroup.setName(params.name);
		channelGroup.setAddress(address);
		channelGroup.setChannelType(channel.getChannelType());
		channelGroup.setControllerId(channel.getControllerId());
		channelGroupId++;
		channelGroup.setChannelGroupId(channelGroupId);
		// Every new group starts with initial state FF, the same value createGroups uses.
		channelGroup.setInitialstate("FF");
		groupStore.saveGroup(channelGroup);

		DengguangFragment.dataReady = true;
		ChangyongFragment.dataLoaded = true;

		// Both the backlight switch and the target channel are marked for a fresh push, because
		// each gains a membership row below.
		resetChannelPushed(context, item.getChannelId());
		resetChannelPushed(context, channel.getChannelId());

		//关联组生成回路1
		int max = programStore.getMaxId();
		ChannelGroupItem item2 = new ChannelGroupItem();
		item2.setChannelId(item.getChannelId());
		item2.setChannelGroupId(channelGroup.getChannelGroupId());
		item2.setPassage("" + passage);
		max++;
		item2.setItemId(max);
		programStore.saveProgram(item2);
		//关联组生成回路2
		ChannelGroupItem item3 = new ChannelGroupItem();
		item3.setChannelId(channel.getChannelId());
		item3.setChannelGroupId(channelGroup.getChannelGroupId());
		// The target row gets a passage only when the target channel carries one; otherwise it is
		// saved with its passage left unset.
		if (!StringUtils.isEmpty(channel.getPassage())) {
			item3.setPassage(channel.getPassage());
		}
		max++;
		item3.setItemId(max);
		programStore.saveProgram(item3);

		//生成新组、关联组后修改背光指示灯状态
		updateBacklightState(context, params);

		// updateBacklightState has already written the passage's on/off digit, so what follows
		// only decides whether to go on to the next passage or finish.
		LogUtils.logDebug("==添加回路==");

		// A single-passage request finishes here: the configuration is flagged for sync and the
		// callback gets code 0 with the new group id.
		if (params.channelIds.length == 1) {
			refreshControl();
			if (callback != null) {
				callback.onResult(0, channelGroupId);
			}
		} else {

			// With several passages, the current passage is looked up in channelIds and the next
			// entry is handed to bindChannelGroup, which resolves the target's group again from
			// the stored rows. Example: channelIds {4,5,6} with passage 4 moves on to 5. When the
			// passage equals the last entry, the flow ends here with the callback. The i + 1 read
			// is only reached for a match that is not the last entry.
			if (params.channelIds[params.channelIds.length - 1] != params.passage) {

				for (int i = 0; i < params.channelIds.length; i++) {
					if (params.passage == params.channelIds[i]) {
						params.passage = params.channelIds[i + 1];
						bindChannelGroup(context, params);
						break;
					}
				}
			} else {
				refreshControl();
				if (callback != null) {
					callback.onResult(0, channelGroupId);
				}
			}
		}

	}

	//启用当前模式，背光指示灯须退出控制组。
	/** Lists the backlight passages and asks the user to leave their control groups when enabling the current mode. */
	static void selectPassages(final Context context, HuiluEditParams params) {
		final Channel entity = params.startChannel;

		List<ChannelGroupItem> entityList = new ArrayList<ChannelGroupItem>();
		// BitmaskUtil.countForCode gives the switch's passage count, and the listed passages are
		// its upper part.
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		int a = count / 2;
		if (count == 7) {
			a = 1;
		}
		// With a count of 6, a is 3 and the loop covers passages 4 to 6. With a count of 7, a is
		// forced to 1, so passages 2 to 7 are covered.
		for (int j = a; j < count; j++) {
			// setPassage is called on the shared startChannel inside the loop, so after this
			// method that channel is left holding the last passage listed.
			entity.setPassage("" + (j + 1));
			int passage = 0;
			// The passage was set on the line above from a number, so parseInt always gets a digit
			// string here.
			if (!StringUtils.isEmpty(entity.getPassage())) {
				passage = Integer.parseInt(entity.getPassage());
			}
			// The key label is wrapped in brackets and appended to the channel name to make each
			// list entry's display name.
			String bklname1 = getBacklightLabel(entity.getChannelType(), passage);
			if (!StringUtils.isEmpty(bklname1)) {
				bklname1 = "(" + bklname1 + ")";
			}
			ChannelGroupItem item = new ChannelGroupItem();
			item.setChannelId(entity.getChannelId());
			item.setName(entity.getName() + bklname1);
			item.setPassage(entity.getPassage());
			entityList.add(item);
		}

		// With mtype 1, describeControlGroups only builds text, naming each listed passage that
		// already has a membership row and the group that holds it. An empty result means none of
		// the passages belongs to a group.
		String mstr1 = describeControlGroups(context, entityList, 1);
		if (StringUtils.isEmpty(mstr1)) {
			// No group membership to warn about, so the flow goes straight on through
			// listener with action 0.
			if (params.listener != null) {
				params.listener.onAction(0, null);
			}
		} else {
			// The Chinese text and its English replacement both end with the shared delete-warning
			// string, and the language check picks one of them.
			String str1 = "启用当前模式，背光指示灯需要退出控制组，重新生成控制组关系，其中" + mstr1
					+ context.getResources().getString(R.string.str_control_group_delete);
			String mstr = str1;
			if (!LanguageUtil.isChinese(context)) {
				mstr = ("When the current mode is enabled, the backlight indicator needs to exit the control group and regenerate the control group relationship, "
						+ mstr1 + context
						.getResources()
						.getString(R.string.str_control_group_delete));
			}
			// The confirmation dialog gets the same passage list that produced the text, together
			// with params.
			showConfirmDialog(context, mstr, entityList, params);
		}
	}

	//绑定控制组
	/** Adds the backlight passage to the target's control group, or asks to create a new group when the target has none. */
	private static void bindChannelGroup(final Context context, HuiluEditParams params) {
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		ProgramStore programStore = new ProgramStore(context);
		// endChannel is the target the backlight passage should follow and startChannel is the
		// backlight switch. params.passage is the passage handled in this call and is moved
		// forward before each recursive call.
		Channel entity = params.endChannel;
		Channel entity2 = params.startChannel;
		LogUtils.logDebug("entity.passage+" + params.passage);
		int passage = params.passage;
		ResultCallback callback = params.callback;
		ChannelGroup group = null;
		// The target's group is found in one of three ways: a plain channel with group id 0 is
		// looked up through its own membership row, a ChannelGroup target is its own group, and
		// any other channel is loaded through its group id. A row with item id 0 counts as no row.
		if (entity.getGroupId() == 0&& !(entity instanceof ChannelGroup)) {
			ChannelGroupItem groupItem = programStore.loadProgramById(entity
					.getChannelId());
			
			if (groupItem != null && groupItem.getItemId() != 0) {
				group = groupStore.loadGroup(groupItem.getChannelGroupId());
			}
		} else if(entity instanceof ChannelGroup){
			group = (ChannelGroup) entity;
		}else
			{
			group = groupStore.loadGroup(entity.getGroupId());
		}

		// group2 is the group that currently holds this backlight passage, found through the
		// membership row for the channel id and passage.
		ChannelGroup group2 = null;
		ChannelGroupItem groupItem2 = programStore.loadProgram(
				entity2.getChannelId(), "" + passage);
		if (groupItem2 != null && groupItem2.getItemId() != 0) {
			group2 = groupStore.loadGroup(groupItem2.getChannelGroupId());
		}

		// When the target has a group, the passage is moved into it. If the passage sits in a
		// different group, it is removed there first and that group is deleted once it is empty.
		// If it already sits in the target group, nothing is written and iscreated stays false.
		if (group != null) {

			boolean iscreated = true;
			if (group2 != null
					&& group.getChannelGroupId() != group2.getChannelGroupId()) {
				// 先删除之前的回路
				RecordManager recordManager = new RecordManager(context);
				ChannelManager channelManager = new ChannelManager(context);
				programStore.deleteProgramsByChannel(entity2.getChannelId(), ""
						+ passage);
				List<ChannelGroupItem> groupItem = programStore
						.loadPrograms(group2.getChannelGroupId());
				if (groupItem == null || groupItem.size() == 0) {
					// 成员全部删除，删除组

					groupStore.deleteGroup(group2.getChannelGroupId());

					recordManager.deleteRecord(group2.getChannelGroupId());

					channelManager.deleteByOwner(group2.getChannelGroupId());

				}
			} else if (group2 != null
					&& group.getChannelGroupId() == group2.getChannelGroupId()) {
				iscreated = false;
			}
			// Only a newly added row changes the backlight state, so a passage already in the
			// right group keeps its current digit.
			if (iscreated) {

				// The new row's id is getMaxId plus one. Each recursive call reads the max again,
				// so passages handled one after another get consecutive ids.
				int max = programStore.getMaxId();
				ChannelGroupItem item2 = new ChannelGroupItem();
				item2.setChannelId(entity2.getChannelId());
				item2.setChannelGroupId(group.getChannelGroupId());
				item2.setPassage("" + passage);
				max++;
				item2.setItemId(max);
				programStore.saveProgram(item2);
				updateBacklightState(context, params);
			}
			// This walk over channelIds mirrors the one in addCircuit, except that it reports the
			// target's existing group id and starts no sync.
			if(params.channelIds.length==1){

				if (callback != null) {
					callback.onResult(0, group.getChannelGroupId());
				}

			}else {

				if (params.channelIds[params.channelIds.length - 1] != params.passage) {

					for (int i = 0; i < params.channelIds.length; i++) {
						if (params.passage == params.channelIds[i]) {
							params.passage = params.channelIds[i + 1];
							bindChannelGroup(context, params);
							break;
						}
					}
				} else {
					
					if (callback != null) {
						callback.onResult(0, group.getChannelGroupId());
					}
				}

			}

		} else {
			// A target with no group leads to the new-group path. The passage's current group is
			// kept in params.group, which addCircuit reads to take the passage out of it.
			// confirmCircuitChange first warns about existing scene, switch and area links.
			params.group = group2;
			confirmCircuitChange(context, params);
		}
	}

	
	//生成新组、关联组后修改背光指示灯状态
	/** Sets the backlight passage's initial state to match the on/off initial state of the target channel or group. */
	private static void updateBacklightState(Context context,
			HuiluEditParams params) {
		// The method reads the target's initial state and writes the matching digit into the
		// backlight channel's initial-state string, at the position given by params.passage.
		Channel backLightCh = params.startChannel;
		Channel targetChannel = params.endChannel;
		int passage = params.passage;
		ChannelManager2 channelManager = new ChannelManager2(context);
		// A ChannelGroup target is looked up by its group id instead of its channel id, and
		// findChannelById may then return a ChannelGroup.
		int targetId = targetChannel.getChannelId();
		if (targetChannel instanceof ChannelGroup) {
			targetId = ((ChannelGroup) targetChannel).getChannelGroupId();
		}
		Channel channel = channelManager.findChannelById(targetId);
		String initialstate = channel.getInitialstate();
		// For a group, the state comes from the first member that is not itself a backlight
		// switch. The group row's own state is used only when no such member exists or the list is
		// null.
		if (channel instanceof ChannelGroup) {
			ProgramStore programStore = new ProgramStore(context);
			List<ChannelGroupItem> list = programStore.loadPrograms(targetId);

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Channel ch = channelManager.findChannelById(list.get(i)
							.getChannelId());
					if (!SensorTypes.isBacklightSwitch(ch.getChannelType())) {
						initialstate = ch.getInitialstate();
						break;
					}

				}
			}
		}

		// Two channel types count as on when the state is FA; all other types count as on only for
		// FF. Any other state, including null, leaves on false.
		boolean on = false;
		if ((channel.getChannelType() == 4113 || channel.getChannelType() == 4103) ?
"FA".equalsIgnoreCase(initialstate) : "FF".equalsIgnoreCase(initialstate)) {
			on = true;
		}

		Channel channel2 = channelManager.findChannelById(backLightCh
				.getChannelId());
		String initialstate2 = channel2.getInitialstate();
		LogUtils.logDebug(passage + "initialstate==" + initialstate2 + "--"
				+ initialstate);
		// The short forms are widened to eight digits first: 00 becomes 00000000 and FF becomes
		// CCCCCCCC, so each passage has its own digit.
		if ("00".equalsIgnoreCase(initialstate2)) {
			initialstate2 = "00000000";
		} else if ("FF".equalsIgnoreCase(initialstate2)) {
			initialstate2 = "CCCCCCCC";
		}
		String replace = "0";
		if (!on) {
			replace = "0";
		} else {
			replace = "C";
		}
		// Passage 1 is the last digit, counting from the right. Example: CCCCCCCC with passage 3
		// and the target off replaces index 5 and gives CCCCC0CC. A passage larger than the string
		// length makes the start index negative, and replace then throws.
		StringBuffer mdata = new StringBuffer(initialstate2);
		mdata.replace(mdata.length() - passage, mdata.length() - passage + 1,
				replace);
		initialstate2 = mdata.toString();
		channel2.setInitialstate(initialstate2);

		LogUtils.logDebug(replace + "替换后initialstate==" + initialstate2);
		channelManager.updateChannel(channel2);
	}

	/** Warns about scenes, switches, areas and colour areas that control the affected channels, or goes straight to naming the new group when there are none. */
	private static void confirmCircuitChange(final Context context, final HuiluEditParams params) {
		// entityList starts with the target itself, with no passage, followed by one entry for
		// each backlight passage being moved.
		Channel entity = params.endChannel;
		Channel entity2 = params.startChannel;
		int passage = params.passage;
		List<ChannelGroupItem> entityList = new ArrayList<ChannelGroupItem>();
		ChannelGroupItem item = new ChannelGroupItem();
		item.setChannelId(entity.getChannelId());
		item.setName(entity.getName());
		entityList.add(item);
		// When channelIds is set, every passage in it is listed, each named with its key label;
		// otherwise only params.passage is listed.
		if (params.channelIds != null) {
			for (int j = 0; j < params.channelIds.length; j++) {
				int passage2 = params.channelIds[j];
				String bklname1 = getBacklightLabel(entity2.getChannelType(), passage2);
				if (!StringUtils.isEmpty(bklname1)) {
					bklname1 = "(" + bklname1 + ")";
				}
				ChannelGroupItem item2 = new ChannelGroupItem();
				item2.setChannelId(entity2.getChannelId());
				item2.setName(entity2.getName() + bklname1);
				item2.setPassage("" + passage2);
				entityList.add(item2);
			}
		} else {

			String bklname1 = getBacklightLabel(entity2.getChannelType(), passage);
			if (!StringUtils.isEmpty(bklname1)) {
				bklname1 = "(" + bklname1 + ")";
			}
			ChannelGroupItem item2 = new ChannelGroupItem();
			item2.setChannelId(entity2.getChannelId());
			item2.setName(entity2.getName() + bklname1);
			item2.setPassage("" + passage);
			entityList.add(item2);
		}

		// The four descriptions are joined in the order scenes, switches, areas, colour areas, and
		// only the non-empty ones are added.
		String tstr1 = describeScenes(context, entityList);
		String tstr2 = describeAreas(context, entityList);
		String tstr3 = describeSwitches(context, entityList);
		String tstr4 = describeColorAreas(context, entityList);
		String mstr = "";
		if (!StringUtils.isEmpty(tstr1)) {
			mstr += tstr1;
		}
		if (!StringUtils.isEmpty(tstr3)) {
			mstr += tstr3;
		}

		if (!StringUtils.isEmpty(tstr2)) {
			mstr += tstr2;
		}
		if (!StringUtils.isEmpty(tstr4)) {
			mstr += tstr4;
		}
		// If there are no existing links, there is nothing to warn about, so the user goes
		// straight to naming the new group.
		if (VersionUtil.isBlank(mstr)) {
			showNewGroupDialog(context, params);
		} else {

			// Otherwise the delete notice is appended to the warning text, and the list goes to
			// the confirmation dialog.
			String str = mstr + context.getResources().getString(R.string.str_control_group_delete);

			showConfirmDialog(context, str, entityList, params);

		}
	}

	/** Prompts the user for a new control-group name before creating a group to host the selected channel. */
	static void showNewGroupDialog(final Context context,
			HuiluEditParams params) {
		// The default name is the target name plus the suffix 组, made unique by uniqueGroupName.
		// Mode 1 passes no group, so a suffixed name is accepted only when the store check fails.
		// In other modes, params.group's own current name may be reused.
		String defaultName = null;
		if (params.mode == 1) {
			defaultName = uniqueGroupName(context, params.endChannel.getName() + "组", 0, null);
		} else {
			defaultName = uniqueGroupName(context, params.endChannel.getName() + "组", 0, params.group);
		}
		final ChannelGroupStore groupStore = new ChannelGroupStore(context);
		final DialogHolder dialogHolder = new DialogHolder(context);
		XiugaiMingchengDialogView view = new XiugaiMingchengDialogView(context);
		view.settitle(true, context.getResources().getString(R.string.UIXinjianKongzhizu));
		view.setedittext(defaultName);
		view.setMyListener(new RenameDialogListener(context, params, groupStore, dialogHolder));

		dialogHolder.setCancelable(false);
		dialogHolder.show(view);

	}

	/**
	 * 从场景Key返回找到合适Key
	 */
	/** Looks for the three service-state scenes; with mode 1 returns whether one is missing, otherwise opens the dialog for the first missing one. */
	static boolean hasFreeSceneSlot(Context context, HuiluEditParams params, int mode) {
		// endChannel and extraChannel are the two named service lights, and startChannel is the
		// backlight switch whose passages 5 to 8 take part in the patterns.
		boolean iscreate = false;
		Channel backLightCh = params.endChannel;
		Channel backLightCh2 = params.extraChannel;
		Channel sceneCh = params.startChannel;
		EntityManager entityManager = new EntityManager(context);
		List<Scene2> itemList = entityManager.loadAllDetailed();
		// title[k] holds the scene id found for pattern k. A value of 0 means not found, so a
		// scene whose id is 0 would count as missing.
		int[] title = new int[3];
		for (int i = 0; i < itemList.size(); i++) {
			Scene2 entity = itemList.get(i);
			List<SceneChannelItem> list = entity.getChannelItems();
			// Each scene is reduced to six slots: slot 0 for endChannel, slot 1 for extraChannel,
			// and slots 2 to 5 for the backlight passages whose extra info is 5, 6, 7 or 8. A
			// state of 00 or 00000000 counts as 00 and anything else as FF; unset slots print as
			// ##.
			String[] oldstate = new String[6];
			for (int j = 0; j < list.size(); j++) {
				int temp = -1;
				if (list.get(j).getChannelId() == sceneCh.getChannelId()) {
					if ("5".equalsIgnoreCase(list.get(j).getExtraInfo())) {
						temp = 2;
					} else if ("6".equalsIgnoreCase(list.get(j).getExtraInfo())) {
						temp = 3;
					} else if ("7".equalsIgnoreCase(list.get(j).getExtraInfo())) {
						temp = 4;
					} else if ("8".equalsIgnoreCase(list.get(j).getExtraInfo())) {
						temp = 5;
					}
				} else if (list.get(j).getChannelId() == backLightCh.getChannelId()) {
					temp = 0;
				} else if (list.get(j).getChannelId() == backLightCh2.getChannelId()) {
					temp = 1;
				}

				// The temp < length guard keeps any index outside the six slots from being
				// written.
				if (temp != -1 && temp < oldstate.length) {
					if ("00".equalsIgnoreCase(list.get(j).getState())
							|| "00000000"
							.equalsIgnoreCase(list.get(j).getState())) {
						oldstate[temp] = "00";
					} else {
						oldstate[temp] = "FF";
					}
				}
				// The signature is rebuilt after every item of the scene. A scene therefore
				// matches as soon as the items read so far fill all six slots in one of the
				// patterns, and its later items are not examined.
				StringBuffer mydata = new StringBuffer();
				for (int t = 0; t < oldstate.length; t++) {
					if (oldstate[t] != null) {
						mydata.append(oldstate[t]);
					} else {
						mydata.append("##");
					}
				}
				// Pattern 0 has endChannel on, extraChannel off and passage 5 on. Pattern 1 has
				// extraChannel and passage 7 on. Pattern 2 has passages 6 and 8 on. Example: items
				// giving FF,00,FF,00,00,00 build FF00FF000000, and the scene id goes into
				// title[0]. These are the same six-state arrays that showSceneHintDialog offers.
				int temp2 = -1;
				if ("FF00FF000000".equalsIgnoreCase(mydata.toString())) {
					temp2 = 0;
				} else if ("00FF0000FF00".equalsIgnoreCase(mydata.toString())) {
					temp2 = 1;
				} else if ("000000FF00FF".equalsIgnoreCase(mydata.toString())) {
					temp2 = 2;
				}
				if (temp2 != -1) {
					title[temp2] = entity.getSceneId();
					break;

				}
			}

		}
		// Mode 1 only asks whether any pattern is missing. Any other mode opens the dialog for the
		// first missing pattern and returns false, and it also returns false when all three
		// patterns exist.
		if (mode == 1) {
			for (int i = 0; i < title.length; i++) {
				if (title[i] == 0) {
					iscreate = true;
					break;
				}
			}
		} else {

			for (int i = 0; i < title.length; i++) {
				if (title[i] == 0) {

					showSceneHintDialog(context, params, i, title);

					return false;

				}
			}
		}

		return iscreate;

	}

	/** Returns {@code true} when some key passage still lacks its link to the selected group, colour area, scene or area. */
	private static boolean hasMissingLinks(Context context, int mode, Channel item,
			List<Channel> pregroup, List<Scene2> predevice,
			List<Area> prechannel, String[] title) {
		// The method walks the same passage list that applyControlSelection writes to and returns
		// true at the first passage whose link to the chosen target is absent. False means every
		// passage already has all of its links.
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		ProgramStore programStore = new ProgramStore(context);
		int count = BitmaskUtil.countForCode(item.getChannelType());
		// The position of title[i] in this table picks the passage; a title that is not in the
		// table keeps the default i + 1 + a. Example: count 6 gives a = 3, so a title of 50 at
		// index 2 gives passage 6, and an unknown title at i = 0 gives passage 4.
		String[] str = { "10", "30", "50", "70", "90", "B0" };
		for (int i = 0; i < title.length; i++) {
			// a is half the passage count, or 1 for a count of 7, the same offset that
			// selectPassages and applyControlSelection use.
			int half = count / 2;
			int a;
			if (count == 7) {
				a = 1;
			} else {
				a = half;
			}
			// 判断聚合时
			int passage = i + 1 + a;

			for (int j = 0; j < str.length; j++) {
				if (str[j].equalsIgnoreCase(title[i])) {
					passage = j + 1 + a;
					break;
				}
			}
			// In mode 4 the first pregroup entry is a colour-temperature area, whose channel id is
			// negative. Its absolute value is the id passed to loadAreaWithChannels, and the
			// passage must appear among that area's device rows.
			if (mode == 4) {
				if (pregroup != null && pregroup.size() > 0) {
					Channel channel = pregroup.get(0);

					AreaStore areastore = new AreaStore(context);
					Area area = areastore.loadAreaWithChannels(Math.abs(channel.getChannelId()));

					DeviceStore deviceStore = new DeviceStore(context);

					List<AreaChannelItem> list = deviceStore.loadDevicesByGroup(area.getAreaId());
					boolean isContains = false;
					if (list != null && list.size() > 0) {
						for (int k = 0; k < list.size(); k++) {
							AreaChannelItem areaChannelItem = list.get(k);
							if (areaChannelItem.getChannelId() == item
									.getChannelId()
									&& ("" + passage)
									.equalsIgnoreCase(areaChannelItem
											.getPassage())) {
								isContains = true;
								break;
							}
						}
					}

					if (!isContains) {
						return true;
					}

				}

			} else if (pregroup != null && pregroup.size() > 0) {
				Channel entity = pregroup.get(0);
				// When the backlight switch is itself the chosen circuit, the whole check ends
				// with false.
				if (item.getChannelId() == entity.getChannelId()) {
					return false;
				}
				int[] selected = new int[title.length];
				for (int t = 0; t < selected.length; t++) {
					int keyPassage = t + 1 + half;

					for (int j = 0; j < str.length; j++) {
						if (str[j].equalsIgnoreCase(title[t])) {
							keyPassage = j + 1 + half;
							break;
						}
					}
					selected[t] = keyPassage;
				}
				ChannelGroup group = null;
				ChannelGroupItem groupItem = null;
				ChannelGroup group2 = null;
				// The target group is resolved as in bindChannelGroup. The passage counts as
				// linked only when its own membership row points at that same group.
				if (entity.getGroupId() == 0
						&& !(entity instanceof ChannelGroup)) {
					groupItem = programStore.loadProgramById(entity
							.getChannelId());

					if (groupItem != null && groupItem.getItemId() != 0) {
						group = groupStore.loadGroup(groupItem
								.getChannelGroupId());
					}

				} else if (entity instanceof ChannelGroup) {
					group = (ChannelGroup) entity;
				} else {
					group = groupStore.loadGroup(entity.getGroupId());
				}

				groupItem = programStore.loadProgram(item.getChannelId(),
						"" + passage);
				if (groupItem != null && groupItem.getItemId() != 0) {
					group2 = groupStore.loadGroup(groupItem
							.getChannelGroupId());
				}
				if (!(group != null && group2 != null
						&& group.getChannelGroupId() == group2.getChannelGroupId())) {
					return true;
				}
			}

			// Scenes and areas are checked after the group check for the same passage, and only
			// the first entry of each list is considered.
			if (predevice != null && predevice.size() > 0) {
				Scene2 entity = predevice.get(0);

				RecordManager recordManager = new RecordManager(context);
				// /scene
				List<SceneChannelItem> olditemList = recordManager
						.getRecordsByMatch(entity.getSceneId());

				boolean isContains = false;
				if (olditemList != null && olditemList.size() > 0) {
					for (int k = 0; k < olditemList.size(); k++) {
						SceneChannelItem mSceneChannelItem = olditemList
								.get(k);
						if (mSceneChannelItem.getChannelId() == item
								.getChannelId()
								&& ("" + passage)
								.equalsIgnoreCase(mSceneChannelItem
										.getExtraInfo())) {
							isContains = true;
							break;
						}
					}
				}
				if (!isContains) {
					return true;
				}
			}
			if (prechannel != null && prechannel.size() > 0) {
				Area area = prechannel.get(0);

				ChannelManager channelManager = new ChannelManager(context);

				List<AreaChannelItem> list = channelManager.listByArea(area.getAreaId());
				boolean isContains = false;
				if (list != null && list.size() > 0) {
					for (int k = 0; k < list.size(); k++) {
						AreaChannelItem areaChannelItem = list.get(k);
						if (areaChannelItem.getChannelId() == item
								.getChannelId()
								&& ("" + passage)
								.equalsIgnoreCase(areaChannelItem
										.getPassage())) {
							isContains = true;
							break;
						}
					}
				}

				if (!isContains) {
					return true;
				}

			}

		}
		// This line is reached only when every title entry passed each check that applies to it,
		// or when title is empty.
		return false;

	}

	/** Describes which control groups already hold the given passages; with mtype 0 returns "noadd" when all passages sit in one group. */
	private static String describeControlGroups(Context context,
			List<ChannelGroupItem> group, final int mtype) {
		ProgramStore programStore = new ProgramStore(context);
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		StringBuilder mstr = new StringBuilder();
		// keys collects, in list order, the group id of each listed passage that has a membership
		// row.
		List<Integer> keys = new ArrayList<Integer>();
		if (group != null) {
			for (int i = 0; i < group.size(); i++) {
				ChannelGroupItem entity = group.get(i);
				ChannelGroupItem groupItem = programStore.loadProgram(
						entity.getChannelId(), entity.getPassage());
				if (groupItem != null && groupItem.getItemId() != 0) {
					keys.add(groupItem.getChannelGroupId());
					ChannelGroup mGroup = groupStore.loadGroup(groupItem
							.getChannelGroupId());
					mstr.append(entity.getName());
					// Each entry names the passage and the group holding it and ends with a comma
					// and a space, so several entries run together into one sentence.
					mstr.append("被控制组" + mGroup.getName() + "控制" + ", ");

				}
			}
		}
		// With mtype 0, the text is replaced by noadd when every passage has a row and all rows
		// name one group. Example: three passages in group 9 give keys 9,9,9 and noadd; if one
		// passage has no row, keys has two entries and the text is returned instead. An empty or
		// null list also yields noadd, because no key differs.
		if (mtype == 0) {

			boolean isAdd = false;
			if (group != null && keys.size() != group.size()) {
				isAdd = true;
			}
			if (!isAdd) {

				int key = 0;
				for (int i = 0; i < keys.size(); i++) {
					// key starts at 0, so the first id is taken without a comparison, and a group
					// id of 0 is never compared against.
					if (key != 0 && key != keys.get(i)) {
						isAdd = true;
						break;
					}
					key = keys.get(i);
				}

			}
			if (!isAdd) {

				return "noadd";
			}

		}

		return mstr.toString();
	}

	/**
	 　* 描述选中回路中控制场景
	 　* ==============
	 */
	/** Describes scenes that already control the selected circuits. */
	private static String describeScenes(Context context,
			List<ChannelGroupItem> channelList) {
		RecordManager recordManager = new RecordManager(context);
		EntityManager entityManager = new EntityManager(context);
		StringBuilder mstr1 = new StringBuilder();
		// The map is shared across all items, so a scene named under one passage is not named
		// again under a later one, and each scene name is fetched only once.
		Map<Integer, String> entityList = new HashMap<Integer, String>();
		if (channelList != null) {
			for (int i = 0; i < channelList.size(); i++) {
				ChannelGroupItem item = channelList.get(i);

				// /scene
				List<SceneChannelItem> olditemList = recordManager
						.getRecordsByKey(
								item.getChannelId(),
								item.getPassage());

				// Records are looked up by channel id and passage. For each passage that has
				// records, its name, the scene names and a closing phrase are appended.
				if (olditemList != null && olditemList.size() > 0) {
					mstr1.append(item.getName());
					mstr1.append("被场景");
					for (int j = 0; j < olditemList.size(); j++) {
						SceneChannelItem mSceneChannelItem = olditemList
								.get(j);
						if (!entityList.containsKey(mSceneChannelItem
								.getSceneId())) {
							String name = entityManager
									.getWithDetails(mSceneChannelItem
											.getSceneId()).getName();
							entityList.put(mSceneChannelItem.getSceneId(),
									name);
							mstr1.append(name);
							if (j < olditemList.size() - 1) {
								mstr1.append("、");
							}

						}
					}
					mstr1.append("控制, ");
				}
			}
		}
		return mstr1.toString();
	}

	/** Links the backlight key passages to the selected colour area, control group, scene or area. */
	static void applyControlSelection(Context context, int mode, Channel entity,
			List<Channel> pregroup, List<Scene2> predevice,
			List<Area> prechannel, String[] title, ResultCallback callback) {
		// The passage for each title is derived as in hasMissingLinks: a is half the count, or 1
		// for a count of 7, and the title's index in the table overrides the default i + 1 + a.
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		int a = count / 2;
		if (count == 7) {
			a = 1;
		}
		String[] str = { "10", "30", "50", "70", "90", "B0" };
		for (int i = 0; i < title.length; i++) {

			// 判断聚合时
			int passage = i + 1 + a;

			for (int j = 0; j < str.length; j++) {
				if (str[j].equalsIgnoreCase(title[i])) {
					passage = j + 1 + a;
					break;
				}
			}
			// Mode 4 adds the passage to the colour-temperature area's device rows when it is
			// missing, with a new row id of countDevices plus one. The flow then falls through to
			// the scene and area steps below for the same passage.
			if (mode == 4) {
				if (pregroup != null && pregroup.size() > 0) {
					Channel channel = pregroup.get(0);

					AreaStore areastore = new AreaStore(context);
					Area area = areastore.loadAreaWithChannels(Math.abs(channel
							.getChannelId()));
					LogUtils.logDebug("-ctarea-" + area.toString());

					DeviceStore deviceStore = new DeviceStore(context);
					List<AreaChannelItem> list = deviceStore
							.loadDevicesByGroup(area.getAreaId());
					boolean isContains = false;
					if (list != null && list.size() > 0) {
						for (int k = 0; k < list.size(); k++) {
							AreaChannelItem areaChannelItem = list.get(k);
							if (areaChannelItem.getChannelId() == entity
									.getChannelId()
									&& ("" + passage)
									.equalsIgnoreCase(areaChannelItem
											.getPassage())) {
								isContains = true;
								break;
							}
						}
					}

					if (!isContains) {

						int max = deviceStore.countDevices();
						AreaChannelItem areaChannelItem = new AreaChannelItem();
						areaChannelItem.setChannelId(entity.getChannelId());
						areaChannelItem.setAreaId(area.getAreaId());
						areaChannelItem.setPassage("" + passage);
						max++;
						areaChannelItem.setItemId(max);
						deviceStore.saveDevice(areaChannelItem);

					}

				}

			} else {

				// The control-group path handles all passages in one hand-over. It builds the full
				// passage list, starts bindChannelGroup at the first entry and returns, so the
				// loop never passes i = 0 and the scene and area steps are skipped. The callback
				// is only passed on in this path; the other paths return without calling it.
				if (pregroup != null && pregroup.size() > 0) {
					Channel item = pregroup.get(0);

					int[] selected = new int[title.length];
					for (int t = 0; t < selected.length; t++) {
						// 判断聚合时
						int keyPassage = t + 1 + a;

						for (int j = 0; j < str.length; j++) {
							if (str[j].equalsIgnoreCase(title[t])) {
								keyPassage = j + 1 + a;
								break;
							}
						}
						selected[t] = keyPassage;
					}

					HuiluEditParams params = new HuiluEditParams();
					params.startChannel = entity;
					params.endChannel = item;
					params.passage = selected[0];
					params.channelIds = selected;
					params.callback = callback;
					LogUtils.logDebug(params.passage + "--keypassages.length--" + selected.length);
					bindChannelGroup(context, params);

					return;

				}
			}
			ProgramStore programStore = new ProgramStore(context);
			if (predevice != null && predevice.size() > 0) {
				RecordManager recordManager2 = new RecordManager(context);
				Scene2 entity2 = predevice.get(0);

				// /scene
				List<SceneChannelItem> olditemList = recordManager2
						.getRecordsByMatch(entity2.getSceneId());

				boolean isContains = false;
				if (olditemList != null && olditemList.size() > 0) {
					for (int k = 0; k < olditemList.size(); k++) {
						SceneChannelItem mSceneChannelItem = olditemList
								.get(k);
						if (mSceneChannelItem.getChannelId() == entity
								.getChannelId()
								&& ("" + passage)
								.equalsIgnoreCase(mSceneChannelItem
										.getExtraInfo())) {
							isContains = true;
							break;
						}
					}
				}
				// Before a new scene link is saved, the passage's control-group membership rows
				// are deleted. The new record id is the record manager's max plus one.
				if (!isContains) {
					programStore.deleteProgramsByChannel(entity.getChannelId(), ""
							+ passage);

					int max = recordManager2.getMaxId();
					SceneChannelItem mSceneChannelItem = new SceneChannelItem();
					mSceneChannelItem.setChannelId(entity.getChannelId());
					mSceneChannelItem.setSceneId(entity2.getSceneId());
					mSceneChannelItem.setExtraInfo("" + passage);
					max++;
					mSceneChannelItem.setItemId(max);

					mSceneChannelItem.setState("FF");
					// The FF set first is overwritten by the channel's state in lowercase hex
					// without padding: a state of 255 gives ff, 12 gives c, and 0 gives 0.
					mSceneChannelItem.setState(Integer.toHexString(entity
							.getState()));
					recordManager2.addRecord(mSceneChannelItem);

				}
			}
			if (prechannel != null && prechannel.size() > 0) {
				Area area = prechannel.get(0);

				ChannelManager channelManager2a = new ChannelManager(context);

				List<AreaChannelItem> list = channelManager2a.listByArea(area.getAreaId());
				boolean isContains = false;
				if (list != null && list.size() > 0) {
					for (int k = 0; k < list.size(); k++) {
						AreaChannelItem areaChannelItem = list.get(k);
						if (areaChannelItem.getChannelId() == entity
								.getChannelId()
								&& ("" + passage)
								.equalsIgnoreCase(areaChannelItem
										.getPassage())) {
							isContains = true;
							break;
						}
					}
				}

				// As with scenes, a new area link first deletes the passage's control-group
				// membership rows.
				if (!isContains) {

					programStore.deleteProgramsByChannel(entity.getChannelId(), ""
							+ passage);

					// Area row ids here come from the channel manager's max plus one, a separate
					// counter from the device store used in mode 4.
					int max = channelManager2a.getMaxId();

					AreaChannelItem areaChannelItem = new AreaChannelItem();
					areaChannelItem.setChannelId(entity.getChannelId());
					areaChannelItem.setAreaId(area.getAreaId());
					areaChannelItem.setPassage("" + passage);
					max++;
					areaChannelItem.setItemId(max);
					channelManager2a.save(areaChannelItem);

				}

			}

		}
	}

	/** Offers to link the backlight switch of a wired-analog-mode sensor to the selected circuit, colour area, scene or area. */
	public static void addAnalogModeLinks(Context context, Sensor sensor, String[] title,
			List<Channel> pregroup, List<Scene2> predevice, List<Area> prechannel,
			ResultCallback callback) {
		// Nothing happens when the sensor is missing, its id is 0, or its type is not a backlight
		// switch.
		if (sensor != null && sensor.getSensorId() != 0) {
			if (!SensorTypes.isBacklightSwitch(sensor.getType())) {
				return;
			}
			int count;
			String targetName;
			int mode;
			// The target kind sets mode: a circuit list gives 1, or 4 when its first channel id is
			// negative (a colour-temperature area); scenes give 2 and areas give 3. Later kinds
			// overwrite mode and the name used in the message, while count adds up all selected
			// targets. Example: one circuit plus one scene gives count 2 and mode 2.
			if (pregroup != null && pregroup.size() > 0) {
				targetName = "回路" + pregroup.get(0).getName();
				count = pregroup.size();
				if (pregroup.get(0).getChannelId() < 0) {
					mode = 4;
					targetName = "色温区" + pregroup.get(0).getName();
				} else {
					mode = 1;
				}
			} else {
				targetName = "回路";
				mode = 0;
				count = 0;
			}
			if (predevice != null && predevice.size() > 0) {
				// scenes with an id of 2 or lower are left out
				for (int i = 0; i < predevice.size(); i++) {
					// Removal works on the caller's own predevice list. i is stepped back so the
					// element shifted into slot i is checked too. mode still becomes 2 even if
					// every scene was removed.
					if (predevice.get(i).getSceneId() <= 2) {
						predevice.remove(i);
						i--;
					}
				}
				if (predevice.size() > 0) {
					targetName = "场景" + predevice.get(0).getName();
					count += predevice.size();
				}
				mode = 2;
			}
			if (prechannel != null && prechannel.size() > 0) {
				targetName = "区域" + prechannel.get(0).getName();
				count += prechannel.size();
				mode = 3;
			}
			// If no target is left at all, there is nothing to link.
			if (count == 0) {
				return;
			}
			// The backlight channel is found through the sensor's address, and hasMissingLinks
			// then decides whether any link still has to be made.
			Channel channel = new ChannelManager2(context).findChannelByAddress(sensor.getAddress());
			if (!hasMissingLinks(context, mode, channel, pregroup, predevice, prechannel, title)) {
				return;
			}
			// The prompt only appears when the channel's param is 2, or empty, which defaults to
			// 2. Any other value ends the method without a dialog.
			if ((!StringUtils.isEmpty(channel.getParam()) ? Integer.parseInt(channel.getParam()) : 2) == 2) {
				String message = "您的背光开关启用了有线模拟模式 ，是否自动生成"
						+ targetName + "与背光指示灯的控制关系？";
				if (!LanguageUtil.isChinese(context)) {
					message = "Your backlight switch has wired analog mode enabled. Is the control relationship between "
							+ targetName + " and backlight indicator automatically generated?";
				}
				// Several targets get callback code 2 at once and a message saying that each key
				// may control only one scene, area or single light.
				if (count > 1) {
					if (callback != null) {
						callback.onResult(2, null);
					}
					message = !LanguageUtil.isChinese(context)
							? "Your backlight switch has enabled wired analog mode. In this mode, one button of backlight switch can only control one scene, area or single light device. Otherwise, you will not be able to automatically add backlight to the control group or scene and area"
							: "您的背光开关启用了有线模拟模式，该模式下背光开关一个按键只能控制一个场景、区域或单灯设备。否则将无法为您自动添加背光灯到控制组或者场景和区域";
				}
				final DialogHolder dialogHolder = new DialogHolder(context);
				TianjiachangyongDialogView view = new TianjiachangyongDialogView(context, message, 5);
				// In the several-targets case the cancel button is hidden. For a single scene
				// target, the channel's state is set to 12 and a JindutiaoView built on that
				// channel is added to the dialog.
				if (count > 1) {
					view.setgone_quxiao();
				} else if (mode == 2) {
					channel.setState(12);
					view.setView(new JindutiaoView(context, channel));
				}
				// AnalogModeDialogListener receives every selection list, the mode and count, the
				// channel and the callback.
				view.setClick_Listener(new AnalogModeDialogListener(dialogHolder, count, context, mode, channel,
						pregroup, predevice, prechannel, title, callback));
				dialogHolder.setCancelable(false);
				dialogHolder.show(view);
			}
		}
	}

	/**
	 　* 描述选中回路中关联的开关
	 　* ==============
	 */
	/** Describes switches and timers whose control programs include the selected channels. */
	private static String describeSwitches(Context context,
			List<ChannelGroupItem> channelList) {
		MatchManager matchManager = new MatchManager(context);
		SensorManager sensorManager = new SensorManager(context);
		StringBuilder mstr = new StringBuilder();
		if (channelList != null) {
			List<String> sList = new ArrayList<String>();
			List<String> timerList = new ArrayList<String>();
			// All control programs are loaded once and scanned again for each passage. A program
			// matches by channel id only, so every passage of the same switch lists the same
			// switches and timers.
			List<ControlProgram> entityList = matchManager.getMatches();

			for (int j = 0; j < channelList.size(); j++) {
				ChannelGroupItem item = channelList.get(j);
				// The name lists are cleared for each passage, so each passage's text lists only
				// the sensors found for it.
				sList.clear();
				timerList.clear();
				for (ControlProgram entity : entityList) {
					if (entity.getChannels() != null
							&& entity.getChannels().size() > 0) {
						boolean isGoOut = false;
						for (int i = 0; i < entity.getChannels().size(); i++) {
							if (((ChannelRelation) entity.getChannels().get(i))
									.getChannelId() == item.getChannelId()) {
								isGoOut = true;
								break;
							}

						}
						if (isGoOut) {

							List<ControlMatchSensorItem> entityList1 = entity
									.getMatchItems();
							for (int i = 0; i < entityList1.size(); i++) {
								Sensor entity2 = sensorManager.getSensor(entityList1.get(i).getSensorId());
								// Sensors of the listed types are reported as timers and all
								// others as switches. Names are de-duplicated by
								// StringUtils.distinct before being joined with 、.
								int type = entity2.getType();
								// timer sensor types
								if (type == 785 || type == 786 || type == 789
										|| type == 769 || type == 770 || type == 771
										|| type == 772 || type == 773 || type == 774) {
									timerList.add(entity2.getName());
								} else {

									sList.add(entity2.getName());
								}

							}

						}
					}
				}
				List<String> s = StringUtils.distinct(sList);
				if (s != null && s.size() > 0) {
					mstr.append(item.getName());
					mstr.append("被开关");
					for (int i = 0; i < s.size(); i++) {
						mstr.append(s.get(i));
						if (i < s.size() - 1) {
							mstr.append("、");
						}
					}
					mstr.append("控制,");
				}

				List<String> time = StringUtils.distinct(timerList);

				if (time != null && time.size() > 0) {
					mstr.append(item.getName());
					mstr.append("被定时器");
					for (int i = 0; i < time.size(); i++) {
						mstr.append(time.get(i));
						if (i < time.size() - 1) {
							mstr.append("、");
						}
					}
					mstr.append("控制，");
				}
			}
		}
		return mstr.toString();
	}

	/** Opens the new-scene dialog for the missing service-state scene with index {@code j}. */
	static void showSceneHintDialog(final Context context,
			final HuiluEditParams params, final int j, final int[] title) {
		// j picks the six-slot state array that matches pattern j in hasFreeSceneSlot, along with
		// a default scene name. Any other j leaves six nulls and an empty name.
		String[] selected = new String[6];
		String value;
		switch (j) {
			case 0:
				selected = new String[] { "FF", "00", "FF", "00", "00", "00" };
				value = "请勿打扰场景";
				break;
			case 1:
				selected = new String[] { "00", "FF", "00", "00", "FF", "00" };
				value = "请清扫场景";
				break;
			case 2:
				selected = new String[] { "00", "00", "00", "FF", "00", "FF" };
				value = "关闭勿扰清扫";
				break;
			default:
				value = "";
				break;
		}

		EntityManager entityManager = new EntityManager(context);
		final DialogHolder dialogHolder = new DialogHolder(context);
		XiugaiMingchengDialogView view = new XiugaiMingchengDialogView(context);
		view.settitle(true, context.getResources().getString(R.string.UIxinjianChangjing));
		// uniqueSceneName appends 1, 2 and so on until no scene matches the name.
		view.setedittext(uniqueSceneName(context, value, 0));
		view.setMyListener(new SceneHintListener(context, entityManager, dialogHolder, params, selected, j, title));
		dialogHolder.show(view);

	}

	/** Lists the selected circuits that are still members of an area. */
	private static String describeAreas(Context context,
			List<ChannelGroupItem> mTgroup) {
		// Area membership is looked up per channel id and passage. Names are comma-joined and the
		// suffix is added once after the last name, so an empty result means no listed passage is
		// in an area.
		ChannelManager channelManager = new ChannelManager(context);
		StringBuilder mstr = new StringBuilder();
		if (mTgroup != null && mTgroup.size() > 0) {
			for (int i = 0; i < mTgroup.size(); i++) {
				ChannelGroupItem tGroup = mTgroup.get(i);
				List<AreaChannelItem> list = channelManager.listByKey(tGroup
						.getChannelId(), tGroup.getPassage());
				if (list != null && list.size() > 0) {
					if (mstr.length() == 0) {
						mstr.append(tGroup.getName());
					} else {
						mstr.append("," + tGroup.getName());
					}
				}
			}
			if (mstr.length() > 0) {
				mstr.append("被区域控制  ");
			}
		}
		return mstr.toString();
	}

	/** Removes every saved relationship of the given passages and deletes groups and scenes left empty. */
	static void removeChannels(Context context, List<ChannelGroupItem> childList, int mtype) {
		// For each passage the push flag is reset. With mtype 0, its area, colour, scene and
		// colour-temperature data are also cleared. Every mtype then removes the passage's
		// control-group membership and any group left empty.
		ChannelManager channelManager = new ChannelManager(context);
		DeviceStore deviceStore = new DeviceStore(context);
		ColorTempStore colorTempStore = new ColorTempStore(context);
		MatchManager matchManager = new MatchManager(context);
		SensorManager2 sensorManager = new SensorManager2(context);
		RecordManager recordManager = new RecordManager(context);
		ProgramStore programStore = new ProgramStore(context);
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		EntityManager entityManager = new EntityManager(context);
		LinkManager linkManager = new LinkManager(context);
		for (ChannelGroupItem childItem : childList) {
			int channelId = childItem.getChannelId();

			resetChannelPushed(context, channelId);

			String passage = childItem.getPassage();
			if (mtype == 0) {

				LogUtils.logDebug(channelId + "--Passage-" + passage);

				channelManager.setPassage(channelId, passage);

				deviceStore.updateDevice(channelId, passage);

				// For this passage's colour-temperature relations whose mode is 1, the match and
				// sensor stored under the relation's group id are deleted too.
				List<ChannelRelation> delete = colorTempStore.getColorTempsByKey(channelId, passage);
				for (int k = 0; k < delete.size(); k++) {
					ChannelRelation tItem = delete.get(k);
					int mHandMode = colorTempStore.getColorTempMode(tItem
							.getGroupId());
					if (mHandMode == 1) {
						matchManager.deleteMatch(tItem.getGroupId());
						sensorManager.deleteSensor(tItem.getGroupId());
					}
				}

				// The scene records are read before deleteRecords runs with this key, so the loop
				// below still knows which scenes the passage was in.
				List<SceneChannelItem> sceneChannelItems = recordManager
						.getRecordsByKey(channelId, passage);
				LogUtils.logDebug("sceneChannelItems===" + sceneChannelItems.size());
				recordManager.deleteRecords(channelId, passage);
				// Once the passage's records are gone, a scene with no records left is deleted
				// along with its sensor links, its channel is marked for a push, and the scene
				// fragments are flagged to reload.
				for (int k = 0; k < sceneChannelItems.size(); k++) {

					List<SceneChannelItem> sceneItemList = recordManager
							.getRecordsByMatch(sceneChannelItems.get(k)
									.getSceneId());

					if (sceneItemList.size() == 0) {

						entityManager.deleteById(sceneChannelItems.get(k)
								.getSceneId());

						ChangjingFragment.dirty = true;

						ChangyongFragment.dataLoaded = true;

						resetChannelPushed(context, sceneChannelItems.get(k).getChannelId());

						linkManager.deleteById(sceneChannelItems.get(k)
								.getSceneId());

					}

				}
				
				// The colour-temperature relations are removed last, after their modes were read
				// above.
				colorTempStore.removeColorTempByKey(channelId, passage);
				
			}
			// The membership row is read before it is deleted, so its group id is still known. The
			// group is dropped only if no other row remains.
			ChannelGroupItem myitem = programStore.loadProgram(channelId, passage);
			programStore.deleteProgramsByChannel(channelId, passage);
			if (myitem != null) {
				List<ChannelGroupItem> groupItem = programStore
						.loadPrograms(myitem.getChannelGroupId());
				if (groupItem.size() == 0) {
					DengguangFragment.dataReady = true;

					ChangyongFragment.dataLoaded = true;

					groupStore.deleteGroup(myitem.getChannelGroupId());

					recordManager.deleteRecord(myitem.getChannelGroupId());

					channelManager.deleteByOwner(myitem.getChannelGroupId());

					// An emptied group also drops its colour-temperature area's match and sensor
					// when that area's mode is 1. The area returned by getColorTempArea is used
					// directly.
					ChannelRelation delete2 = colorTempStore.getColorTempArea(myitem.getChannelGroupId());

					int mHandMode = colorTempStore.getColorTempMode(delete2.getGroupId());
					if (mHandMode == 1) {
						matchManager.deleteMatch(delete2.getGroupId());
						sensorManager.deleteSensor(delete2.getGroupId());
					}


				}
			}
			// A sync is started after each passage, not once at the end.
			refreshControl();
		}
	}

	/** Looks for one scene per backlight key; with mode 1 returns whether one is missing, otherwise opens the dialog for the first missing one. */
	static boolean hasFreeKeyScene(Context context, HuiluEditParams params, int mode) {
		// A key's scene is one that turns that key's backlight on and every other key off.
		Channel backLightCh = params.startChannel;
		EntityManager entityManager = new EntityManager(context);
		List<Scene2> itemList = entityManager.loadAllDetailed();
		// size is the number of keys and a is the offset of the first key passage. Count 6 gives 3
		// keys on passages 4 to 6, count 4 gives 2 keys on passages 3 and 4, and count 7 gives 6
		// keys on passages 2 to 7.
		int count = BitmaskUtil.countForCode(backLightCh.getChannelType());
		int size = count / 2;
		int a;
		if (count == 7) {
			size = 6;
			a = 1;
		} else {
			a = size;
		}
		int[] title = new int[size];
		for (int i = 0; i < itemList.size(); i++) {
			Scene2 entity2 = itemList.get(i);
			List<SceneChannelItem> list = entity2.getChannelItems();
			String[] oldstate = new String[size];
			for (int j = 0; j < list.size(); j++) {
				int temp = -1;
				// A record of this switch whose extra info is passage k + 1 fills slot k - a.
				// Records of other channels leave the slots unchanged.
				if (list.get(j).getChannelId() == backLightCh.getChannelId()) {
					for (int k = a; k < count; k++) {
						if (String.valueOf(k + 1).equalsIgnoreCase(list.get(j)
								.getExtraInfo())) {
							temp = k - a;
							break;
						}
					}
				}

				// States 00 and 00000000 count as off, and any other state counts as on.
				if (temp != -1 && temp < oldstate.length) {
					if ("00".equalsIgnoreCase(list.get(j).getState())
							|| "00000000"
							.equalsIgnoreCase(list.get(j).getState())) {
						oldstate[temp] = "00";
					} else {
						oldstate[temp] = "FF";
					}
				}
				StringBuffer mydata = new StringBuffer();
				for (int t = 0; t < oldstate.length; t++) {
					if (oldstate[t] != null) {
						mydata.append(oldstate[t]);
					} else {
						mydata.append("##");
					}
				}
				int temp2 = -1;

				// Each candidate pattern is all 00 with FF in slot t, so a scene matches key t
				// only when every slot is filled and exactly slot t is on. Example with 3 keys:
				// 00FF00 matches key 1. Matching runs after each record, so the first full match
				// ends the scan of that scene.
				for (int t = 0; t < oldstate.length; t++) {
					StringBuffer mdata2 = new StringBuffer();
					for (int t2 = 0; t2 < oldstate.length; t2++) {
						mdata2.append("00");
					}
					mdata2.replace(t * 2, (t + 1) * 2, "FF");
					LogUtils.logDebug("=mdata.toString()==" + mdata2.toString());
					if (mdata2.toString().equalsIgnoreCase(mydata.toString())) {
						temp2 = t;
					}

				}
				if (temp2 != -1) {
					title[temp2] = entity2.getSceneId();
					break;

				}
			}

		}
		// Outside mode 1, the first missing key opens showPassageDialog. The result is false
		// whether or not a dialog was shown.
		if (mode != 1) {
			for (int i = 0; i < title.length; i++) {
				if (title[i] == 0) {
					showPassageDialog(context, params, i, title);
					return false;
				}
			}
			return false;
		}
		// Mode 1 answers true when at least one key has no scene.
		for (int i = 0; i < title.length; i++) {
			if (title[i] == 0) {
				return true;
			}
		}
		return false;
	}

	/** Copies the last digit of the backlight initial state over its last {@code count} digits. */
	private static void fillInitialState(Context context, Channel entity, int count) {
		// The stored channel is read again by id, rather than using the fields of entity.
		ChannelManager2 channelManager = new ChannelManager2(context);
		Channel cha = channelManager
						.findChannelById(entity.getChannelId());
		String initialstate = cha.getInitialstate();
		// The short forms 00 and FF are widened to eight digits, as in updateBacklightState.
		if ("00".equalsIgnoreCase(initialstate)) {
			initialstate = "00000000";
		} else if ("FF".equalsIgnoreCase(initialstate)) {
			initialstate = "CCCCCCCC";
		}

		// The last digit is copied over the last count digits. Example: CCCCCC00 with count 4
		// becomes CCCC0000. A count of 0 leaves the string unchanged, and a count larger than the
		// string length throws.
		String replace = initialstate.substring(initialstate.length() - 1);

		String tstr = "";
		for (int i = 0; i < count; i++) {
			tstr += replace;

		}
		StringBuffer mdata = new StringBuffer(initialstate);
		String replace_last = tstr;
		mdata.replace(mdata.length() - count, mdata.length(), replace_last);
		initialstate = mdata.toString();
		cha.setInitialstate(initialstate);
		LogUtils.logDebug(replace + "替换后initialstate=!!="
				+ initialstate);
		channelManager.updateChannel(cha);
	}

	/**
	 　* 描述选中回路中关联的色温区域
	 　* ==============
	 */
	/** Lists the selected circuits that are still members of a colour-temperature area. */
	private static String describeColorAreas(Context context,
			List<ChannelGroupItem> mTgroup) {
		// The output has the same shape as describeAreas, but membership comes from the device
		// store that mode 4 writes colour-temperature area rows to.
		DeviceStore deviceStore = new DeviceStore(context);
		StringBuilder mstr = new StringBuilder();
		if (mTgroup != null && mTgroup.size() > 0) {
			for (int i = 0; i < mTgroup.size(); i++) {
				ChannelGroupItem tGroup = mTgroup.get(i);

				List<AreaChannelItem> list = deviceStore.loadDevices(tGroup
						.getChannelId(), tGroup.getPassage());
				if (list != null && list.size() > 0) {
					if (mstr.length() == 0) {
						mstr.append(tGroup.getName());
					} else {
						mstr.append("," + tGroup.getName());
					}
				}
			}
			if (mstr.length() > 0) {
				mstr.append("被色温区域控制  ");
			}
		}
		return mstr.toString();
	}

	/** Opens the confirmation dialog with the warning text and OK / cancel buttons. */
	private static void showConfirmDialog(final Context context, String message, final List<ChannelGroupItem> list, final HuiluEditParams params) {
		// The buttons read OK and cancel, and CommonChoiceDialogListener receives the holder,
		// params and the listed passages.
		final DialogHolder dialogHolder = new DialogHolder(context);
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(context, message, 5);
		view.setanniu(context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));
		view.setClick_Listener(new CommonChoiceDialogListener(dialogHolder, params, list, context));
		dialogHolder.setCancelable(false);
		dialogHolder.show(view);
	}

	/** Marks the configuration as changed and triggers a sync. */
	private static void refreshControl() {
		// The update flag is set before the sync starts. No context is needed, because both calls
		// are static.
		ConfigStore.setIsUpdate(1);
		SyncHelper.syncDefault();
	}

	/** Opens the new-scene dialog for the missing key scene with index {@code j}, showing which key lights the scene turns on. */
	static void showPassageDialog(final Context context,
			final HuiluEditParams params, final int j, final int[] title) {
		String value = "";
		String str = "";
		Channel entity = params.startChannel;

		// Key count and offset follow hasFreeKeyScene: counts 4, 6 and 7 give 2, 3 and 6 keys.
		// selected marks key j with FF and all other keys with 00, the same pattern
		// hasFreeKeyScene looks for.
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		int serarray_length = count / 2;
		int a;
		if (count == 7) {
			serarray_length = 6;
			a = 1;
		} else {
			a = serarray_length;
		}

		String[] selected = new String[serarray_length];
		// Only key counts 2, 3, 4 and 6 have cases. Any other length, or a j outside the range,
		// leaves selected full of nulls and the name and description empty.
		if ((selected.length == 2) && j == 0) {
			selected[0] = "FF";
			selected[1] = "00";
			str = "场景说明：右键灯开、左键灯关";
			value = "右键场景";
		} else if ((selected.length == 2) && j == 1) {
			selected[0] = "00";
			selected[1] = "FF";
			str = "场景说明：右键灯关、左键灯开";
			value = "左键场景";
		} else if ((selected.length == 3) && j == 0) {
			selected[0] = "FF";
			selected[1] = "00";
			selected[2] = "00";
			str = "场景说明：右键灯开、中键灯关、左键灯关";
			value = "右键场景";
		} else if ((selected.length == 3) && j == 1) {
			selected[0] = "00";
			selected[1] = "FF";
			selected[2] = "00";
			str = "场景说明：右键灯关、中键灯开、左键灯关";
			value = "中键场景";
		} else if ((selected.length == 3) && j == 2) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "FF";
			str = "场景说明：右键灯关、中键灯关、左键灯开";
			value = "左键场景";
		} else if ((selected.length == 4) && j == 0) {
			selected[0] = "FF";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "00";
			str = "场景说明：右上键灯开、右下键灯关、左上键灯关、左下键灯关";
			value = "右上键场景";
		} else if ((selected.length == 4) && j == 1) {
			selected[0] = "00";
			selected[1] = "FF";
			selected[2] = "00";
			selected[3] = "00";
			str = "场景说明：右上键灯关、右下键灯开、左上键灯关、左下键灯关";
			value = "右下键场景";
		} else if ((selected.length == 4) && j == 2) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "FF";
			selected[3] = "00";
			str = "场景说明：右上键灯关、右下键灯关、左上键灯开、左下键灯关";
			value = "左上键场景";
		} else if ((selected.length == 4) && j == 3) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "FF";
			str = "场景说明：右上键灯关、右下键灯关、左上键灯关、左下键灯开";
			value = "左下键场景";
		} else if ((selected.length == 6) && j == 0) {
			selected[0] = "FF";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "00";
			selected[4] = "00";
			selected[5] = "00";
			str = "场景说明：右上键灯开、右下键灯关、中上键灯关、中下键灯关、左上键灯关、左下键灯关";
			value = "右上键场景";
		} else if ((selected.length == 6) && j == 1) {
			selected[0] = "00";
			selected[1] = "FF";
			selected[2] = "00";
			selected[3] = "00";
			selected[4] = "00";
			selected[5] = "00";
			str = "场景说明：右上键灯关、右下键灯开、中上键灯关、中下键灯关、左上键灯关、左下键灯关";
			value = "右下键场景";
		} else if ((selected.length == 6) && j == 2) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "FF";
			selected[3] = "00";
			selected[4] = "00";
			selected[5] = "00";
			str = "场景说明：右上键灯关、右下键灯关、中上键灯开、中下键灯关、左上键灯关、左下键灯关";
			value = "中上键场景";
		} else if ((selected.length == 6) && j == 3) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "FF";
			selected[4] = "00";
			selected[5] = "00";
			str = "场景说明：右上键灯关、右下键灯关、中上键灯关、中下键灯开、左上键灯关、左下键灯关";
			value = "中下键场景";
		} else if ((selected.length == 6) && j == 4) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "00";
			selected[4] = "FF";
			selected[5] = "00";
			str = "场景说明：右上键灯关、右下键灯关、中上键灯开、中下键灯关、左上键灯开、左下键灯关";
			value = "左上键场景";
		} else if ((selected.length == 6) && j == 5) {
			selected[0] = "00";
			selected[1] = "00";
			selected[2] = "00";
			selected[3] = "00";
			selected[4] = "00";
			selected[5] = "FF";
			str = "场景说明：右上键灯关、右下键灯关、中上键灯关、中下键灯开、左上键灯关、左下键灯开";
			value = "左下键场景";
		}
		String defaultName = null;

			defaultName = value;
		EntityManager entityManager = new EntityManager(context);
		final DialogHolder dialogHolder = new DialogHolder(context);
		XiugaiMingchengDialogView view = new XiugaiMingchengDialogView(
				context);
		view.settitle(true, context.getResources().getString(R.string.UIxinjianChangjing));
		// The default name is made unique by uniqueSceneName before it is shown.
		view.setedittext(uniqueSceneName(context, defaultName, 0));

		view.setShuomingTV(str);
		view.showRenameMode();

		// SceneNameListener also receives the offset a, the key index j and the scene ids found so
		// far.
		view.setMyListener(new SceneNameListener(context, params, entityManager, dialogHolder, selected, a, j, title));
		dialogHolder.show(view);

	}

	/** Appends a growing numeric suffix until the group name is not taken, keeping the given group's own name. */
	private static String uniqueGroupName(Context context, String name, int i,
			ChannelGroup group) {
		// i = 0 gives the bare name; after that 1, 2 and so on are appended.
		String defaultName = name + (i != 0 ? "" + i : "");
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		// When a suffixed name equals the given group's own name, that name is returned at once,
		// without a store check.
		if (group != null && defaultName.equalsIgnoreCase(group.getName())
				&& i > 0) {
			return defaultName;
		}

		// A true result from deleteGroupByName moves on to the next suffix, and false accepts the
		// name. Example: if Lamp组 gives true and Lamp组1 gives false, the result is Lamp组1.
		if (groupStore.deleteGroupByName(defaultName)) {
			return uniqueGroupName(context, name, ++i, group);
		} else {
			return defaultName;
		}

	}

	/****
	 * 新增服务状态模式
	 */
	public static void addSceneControl(final Context context,
			Channel entity, ResultCallback callback) {
		// The resource message is kept only when both service lights are found.
		String message = context.getResources().getString(R.string.StrFuwumoshiTishi);
		ChannelManager2 channelManager = new ChannelManager2(context);
		String channelname = "请勿打扰";
		// Each service light is looked up under its Chinese name first and its English name
		// second, and channelname and cleanName end up holding whichever name was tried last.
		boolean isNoMolest = channelManager.isStateMatched("请勿打扰");
		if (!isNoMolest) {
			channelname = "Do Not Disturb";
			isNoMolest = channelManager.isStateMatched("Do Not Disturb");
		}
		String cleanName = "请打扫";
		boolean isClean = channelManager.isStateMatched("请打扫");
		if (!isClean) {
			cleanName = "Please Clean";
			isClean = channelManager.isStateMatched("Please Clean");
		}

		HuiluEditParams params = new HuiluEditParams();
		params.callback = callback;
		params.startChannel = entity;
		// With both lights present, hasFreeSceneSlot in mode 1 reports whether any of the three
		// scenes is still missing. When none is missing, the callback gets code 0 and no dialog is
		// shown.
		if (isNoMolest && isClean) {

			params.endChannel = channelManager.getChannelByName(channelname);
			params.extraChannel = channelManager.getChannelByName(cleanName);

			if (!hasFreeSceneSlot(context, params, 1)) {
				if (params.callback != null) {

					params.callback.onResult(0, null);
				}
				return;
			}

		} else {
			// Without both lights, the message explains that the links cannot be added
			// automatically, and the cancel button is hidden further down.
			if (!LanguageUtil.isChinese(context)) {
				message = "Your backlight switch has enabled service state mode, which is not found in your current control area 请勿打扰,请打扫 The control relationship between the scene and the backlight loop cannot be automatically added for you with the light of service state name";
			} else {
				message = "您的背光开关启用了服务状态模式 ，您的当前控制区域内未发现“请勿打扰”“请打扫”服务状态名称的灯光，无法为您自动添加场景与背光回路之间的控制关系";
			}
		}
		final DialogHolder dialogHolder = new DialogHolder(context);
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(
				context, message, 5);
		if (!isNoMolest || !isClean) {

			view.setgone_quxiao();
		}
		// ToggleDialogListener receives both found flags, params and the holder.
		view.setClick_Listener(new ToggleDialogListener(dialogHolder, isNoMolest, isClean, params, context));

		dialogHolder.setCancelable(false);
		dialogHolder.show(view);

	}

	/** Starts the compatibility or wired analog mode flow, warning about existing links of the backlight passages first. */
	public static void addCompatibleMode(Context context, Channel entity, ResultCallback callback) {
		// An empty param counts as mode 0, and a non-numeric param makes parseInt throw.
		int mode;
		if (!StringUtils.isEmpty(entity.getParam())) {
			mode = Integer.parseInt(entity.getParam());
		} else {
			mode = 0;
		}
		String message = context.getResources().getString(R.string.StrJianrongMoshiTishi);
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		// Mode 2 ends at once for switches with a passage count of 2 or 7; otherwise it uses the
		// wired analog message and only the first half of the passages. Example: count 6 in mode 2
		// lists passages 1 to 3, while other modes list passages 1 to 6.
		if (mode == 2) {
			if (count == 2 || count == 7) {
				if (callback != null) {
					callback.onResult(0, null);
				}
				return;
			}
			message = context.getResources().getString(R.string.StrYouxianMoniMoshiTishi);
			count /= 2;
		}
		List<ChannelGroupItem> entityList = new ArrayList<ChannelGroupItem>();
		// setPassage is called on entity itself in this loop, so entity is left holding the last
		// listed passage.
		for (int j = 0; j < count; j++) {
			entity.setPassage("" + (j + 1));
			int passage = !StringUtils.isEmpty(entity.getPassage()) ? Integer.parseInt(entity.getPassage()) : 0;
			String bklname1 = getBacklightLabel(entity.getChannelType(), passage);
			if (!StringUtils.isEmpty(bklname1)) {
				bklname1 = "(" + bklname1 + ")";
			}
			ChannelGroupItem item = new ChannelGroupItem();
			item.setChannelId(entity.getChannelId());
			item.setName(entity.getName() + bklname1);
			item.setPassage(entity.getPassage());
			entityList.add(item);
		}
		// noadd means every listed passage already sits in one group, or the list is empty. Mode 2
		// then goes on to selectPassages with a ForwardingActionCallback wrapped around the
		// callback; other modes just report code 0.
		if ("noadd".equalsIgnoreCase(describeControlGroups(context, entityList, 0))) {
			if (mode == 2) {
				HuiluEditParams params = new HuiluEditParams();
				params.startChannel = entity;
				params.callback = callback;
				params.listener = new ForwardingActionCallback(callback);
				selectPassages(context, params);
				LogUtils.logDebug("--弹框-");
			} else if (callback != null) {
				callback.onResult(0, null);
			}
			return;
		}
		// The warning joins scenes, switches, areas and colour areas in that order, as
		// confirmCircuitChange does.
		String tstr1 = describeScenes(context, entityList);
		String tstr2 = describeAreas(context, entityList);
		String tstr3 = describeSwitches(context, entityList);
		String tstr4 = describeColorAreas(context, entityList);
		String mstr = "";
		if (!StringUtils.isEmpty(tstr1)) {
			mstr += tstr1;
		}
		if (!StringUtils.isEmpty(tstr3)) {
			mstr += tstr3;
		}
		if (!StringUtils.isEmpty(tstr2)) {
			mstr += tstr2;
		}
		if (!StringUtils.isEmpty(tstr4)) {
			mstr += tstr4;
		}
		// When links exist, params gets mode 1 and the switch as endChannel, and the confirmation
		// dialog lists the passages. startChannel is left unset.
		if (!VersionUtil.isBlank(mstr)) {
			String str = message + mstr + context.getResources().getString(R.string.str_control_group_delete);
			HuiluEditParams params = new HuiluEditParams();
			params.endChannel = entity;
			params.mode = 1;
			params.callback = callback;
			showConfirmDialog(context, str, entityList, params);
			return;
		}
		// When there is nothing to warn about, a plain dialog with CompatModeDialogListener is
		// shown.
		final DialogHolder dialogHolder = new DialogHolder(context);
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(context, message, 5);
		view.setClick_Listener(new CompatModeDialogListener(dialogHolder, callback, entity, context));
		dialogHolder.show(view);
	}

	/** Appends a growing numeric suffix until no scene has the name. */
	private static String uniqueSceneName(Context context, String value, int j) {
		String defaultName = value + (j != 0 ? "" + j : "");

		EntityManager entityManager = new EntityManager(context);
		// getByAddress is queried with the candidate name, and any hit moves on to the next
		// suffix. Example: if 右键场景 is found, 右键场景1 is tried next.
		List<Scene2> list = entityManager.getByAddress(defaultName);
		if (list.size() > 0) {
			return uniqueSceneName(context, value, ++j);
		} else {
			return defaultName;
		}

	}

	/** Starts the scene control mode flow, offering to merge into another backlight switch's scenes when {@code mode} is 0 and one exists. */
	public static void addSceneMode(final Context context,
			Channel entity, int mode, ResultCallback callback) {
		String message = context.getResources().getString(R.string.StrJichuKongzhiMoshiTishi);
		HuiluEditParams params = new HuiluEditParams();
		params.callback = callback;
		params.startChannel = entity;
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		// A switch with a passage count of 2 gets callback code 0 at once.
		if (2 == count) {
			if (params.callback != null) {

				params.callback.onResult(0, null);
			}
			return;
		}
		// Counts 4, 6 and 7 get their own message naming 2, 3 or 6 scenes; any other count keeps
		// the resource message.
		switch (count) {
		case 4:
			message = "您的背光开关启用了场景控制模式 ，将为您自动添加2个场景，分别为左键场景、右键场景，并自动生成控制关系，使背光按键之间形成互锁关系。";
			break;
		case 6:
			message = "您的背光开关启用了场景控制模式 ，将为您自动添加3个场景，分别为左键场景、中键场景、右键场景，并自动生成控制关系，使背光按键之间形成互锁关系。";
			break;
		case 7:
			message = "您的背光开关启用了场景控制模式 ，将为您自动添加6个场景，分别为左上键场景、左下键场景、中上键场景、中下键场景、右上键场景、右下键场景，并自动生成控制关系，使背光按键之间形成互锁关系";
			break;

		default:

			break;
		}
		// hasFreeKeyScene in mode 1 returns false when every key already has its scene, and in
		// that case nothing is added.
		if (!hasFreeKeyScene(context, params, 1)) {
			if (params.callback != null) {

				params.callback.onResult(0, null);
			}
			return;
		}

		Channel entity1 = null;
		// Only mode 0 searches for a merge partner: a channel returned for the same channel type
		// whose param is 1 and whose key scenes are all present. The switch itself cannot be
		// picked, because its own check above just found a gap.
		if (mode == 0) {
			ChannelManager2 channelManager2 = new ChannelManager2(context);
			List<Channel> list = channelManager2.getChannelsByArea(entity.getChannelType());
			for (int i = 0; i < list.size(); i++) {
				if ("1".equalsIgnoreCase(list.get(i).getParam())) {
					HuiluEditParams params1 = new HuiluEditParams();
					params1.startChannel = list.get(i);
					if (!hasFreeKeyScene(context, params1, 1)) {
						entity1 = list.get(i);
						break;
					}
				}

			}
		}
		if (entity1 != null) {
			message += "发现您的控制区域内已存在启动场景控制模式的背光开关，是否将该背光开关的关联关系并入到 "
					+ entity1.getName() + " 所在的场景中";
		}
		final DialogHolder dialogHolder = new DialogHolder(context);
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(
				context, message, 5);
		// With a partner, the buttons become merge and cancel. AddLinkListener receives the
		// partner in two arguments, the switch, the callback and params.
		if (entity1 != null) {
			view.setanniu(context.getResources().getString(R.string.UIhebing), context.getResources().getString(R.string.cancel));
		}
		view.setClick_Listener(new AddLinkListener(dialogHolder, entity1, context, entity, callback, params, entity1));
		dialogHolder.setCancelable(false);
		dialogHolder.show(view);

	}

	/** Creates a control group for every backlight passage that has none and adds all passages to it. */
	static void createGroups(Context context, Channel entity, String name, ResultCallback callback) {
		// An empty param counts as mode 2 here, whereas addCompatibleMode counts it as 0.
		int mode = 0;
		if (!StringUtils.isEmpty(entity.getParam())) {
			mode = Integer.parseInt(entity.getParam());
		} else {
			// default mode
			mode = 2;

		}
		ProgramStore programStore = new ProgramStore(context);
		ChannelGroupStore groupStore = new ChannelGroupStore(context);
		// Outside mode 0, only the first a passages are grouped: count 6 gives passages 1 to 3,
		// and count 7 gives passage 1 only.
		int count = BitmaskUtil.countForCode(entity.getChannelType());
		int a = count / 2;
		if (count == 7) {
			a = 1;
		}
		if (mode != 0) {
			count = a;
		}
		// The first passage without a membership row triggers a new group that holds every passage
		// in range. Example with passages 1 to 3 all free: j = 0 creates the group with rows for
		// 1, 2 and 3, and j = 1 and j = 2 then find their rows and skip.
		for (int j = 0; j < count; j++) {
			ChannelGroupItem entity2 = programStore.loadProgram(entity.getChannelId(), "" + (j + 1));

			if (entity2 == null || entity2.getItemId() == 0) {
				int channelGroupId = groupStore.getNextGroupId();
				ChannelGroup channelGroup = new ChannelGroup();
				String address = CodeGenerator.generateCode();
				channelGroup.setName(name);
				channelGroup.setAddress(address);
				// New groups use channel type 4097, the switch's controller, initial state FF and
				// the given name.
				channelGroup.setChannelType(4097);
				channelGroup.setControllerId(entity.getControllerId());
				channelGroupId++;
				channelGroup.setChannelGroupId(channelGroupId);
				channelGroup.setInitialstate("FF");
				groupStore.saveGroup(channelGroup);

				DengguangFragment.dataReady = true;

				ChangyongFragment.dataLoaded = true;

				resetChannelPushed(context, entity.getChannelId());

				// Row ids continue from one getMaxId read and are incremented before each save.
				int max = programStore.getMaxId();
				for (int i2 = 0; i2 < count; i2++) {
					ChannelGroupItem entity3 = new ChannelGroupItem();
					max++;
					entity3.setChannelId(entity.getChannelId());
					entity3.setChannelGroupId(channelGroup.getChannelGroupId());
					entity3.setPassage("" + (i2 + 1));
					entity3.setItemId(max);
					programStore.saveProgram(entity3);

				}

			}

		}
		// After grouping, the last digit of the switch's initial state is copied over its last
		// count digits.
		fillInitialState(context, entity, count);
		if (callback != null) {
			callback.onResult(0, null);
		}
	}

	/** Rebuilds the key scenes found for {@code entity} so that each scene turns on one backlight key, and links the switch keys to them. */
	static void bindSensorScene(Context context, HuiluEditParams params,
			Channel entity) {
		// entity is the switch whose key records are used to find the scenes. Every record and
		// link written below belongs to params.startChannel and its sensor.
		EntityManager entityManager = new EntityManager(context);
		RecordManager recordManager = new RecordManager(context);
		LinkManager linkManager = new LinkManager(context);
		SensorManager sensorManager = new SensorManager(context);
		Channel backLightCh = params.startChannel;
		List<Scene2> itemList = entityManager.loadAllDetailed();
		// Key slots and the offset are computed as in hasFreeKeyScene, from startChannel's type.
		int count = BitmaskUtil.countForCode(backLightCh.getChannelType());
		int size = count / 2;
		int a;
		if (count == 7) {
			size = 6;
			a = 1;
		} else {
			a = size;
		}
		int[] title = new int[size];
		for (int i = 0; i < itemList.size(); i++) {
			Scene2 entity2 = itemList.get(i);
			List<SceneChannelItem> list = entity2.getChannelItems();
			String[] oldstate = new String[size];
			for (int j = 0; j < list.size(); j++) {
				int temp = -1;
				// Scenes are found through the key records of entity, which may be a different
				// switch from params.startChannel when merging.
				if (list.get(j).getChannelId() == entity.getChannelId()) {
					for (int k = a; k < count; k++) {
						if (String.valueOf(k + 1).equalsIgnoreCase(list.get(j)
								.getExtraInfo())) {
							temp = k - a;
							break;
						}
					}

				}

				if (temp != -1 && temp < oldstate.length) {
					if ("00".equalsIgnoreCase(list.get(j).getState())
							|| "00000000"
							.equalsIgnoreCase(list.get(j).getState())) {
						oldstate[temp] = "00";
					} else {
						oldstate[temp] = "FF";
					}
				}
				StringBuffer mydata = new StringBuffer();
				for (int t = 0; t < oldstate.length; t++) {
					if (oldstate[t] != null) {
						mydata.append(oldstate[t]);
					} else {
						mydata.append("##");
					}
				}
				// A scene is assigned to key t when its records make exactly slot t on, as in
				// hasFreeKeyScene. A key with no such scene keeps id 0 in title and is still
				// processed below.
				int temp2 = -1;

				for (int t = 0; t < oldstate.length; t++) {
					StringBuffer mdata2 = new StringBuffer();
					for (int t2 = 0; t2 < oldstate.length; t2++) {
						mdata2.append("00");
					}
					mdata2.replace(t * 2, (t + 1) * 2, "FF");
					if (mdata2.toString().equalsIgnoreCase(mydata.toString())) {
						temp2 = t;
					}

				}
				if (temp2 != -1) {
					title[temp2] = entity2.getSceneId();
					break;

				}
			}

		}

		// Sensor parameters are taken from this table by key index, so the key count must not
		// exceed six.
		String[] str = { "10", "30", "50", "70", "90", "B0" };
		String[] selected2 = new String[size];
		String[] selected = new String[] { str[0] };

		// The sensor is found through the backlight channel's address.
		Sensor sensor = sensorManager.getByAddress(backLightCh
				.getAddress());
		// First pass: for each found scene, deleteRecordRange runs with the backlight channel id
		// and the scene id, and linkManager.link joins the sensor and the scene.
		for (int i = 0; i < title.length; i++) {
			Scene2 scene2 = entityManager
					.getWithDetails(title[i]);
			recordManager.deleteRecordRange(backLightCh.getChannelId(),
					scene2.getSceneId());

			linkManager.link(sensor.getSensorId(), scene2.getSceneId());
		}

		// selected2 starts as all 00. For scene i, slot i is set to FF, one record per key is
		// written, and slot i is reset afterwards.
		for (int i = 0; i < selected2.length; i++) {
			selected2[i] = "00";
		}
		for (int i = 0; i < title.length; i++) {
			selected = new String[] { str[i] };
			selected2[i] = "FF";
			Scene2 scene = entityManager
					.getWithDetails(title[i]);
			// Record ids continue from one getMaxId read per scene. Key j is stored as passage j +
			// 1 + a: with a = 3 and three keys, scene 1 gets passage 4 off, 5 on and 6 off.
			int max = recordManager.getMaxId();
			for (int j = 0; j < selected2.length; j++) {

				SceneChannelItem sceneChannelItem = new SceneChannelItem();
				sceneChannelItem.setSceneId(scene.getSceneId());
				max++;
				sceneChannelItem.setItemId(max);
				sceneChannelItem.setState(selected2[j]);

				sceneChannelItem.setChannelId(backLightCh
						.getChannelId());
				sceneChannelItem.setExtraInfo("" + (j + 1 + a));

				recordManager.addRecord(sceneChannelItem);

			}
			// only the key of this scene stays on
			selected2[i] = "00";
			// Each scene gets one sensor link, using the table entry for its key index, event
			// logic 01 and group 0. It is saved only when listByLink returns an empty list for it.
			int max1 = linkManager.count();
			for (int j = 0; j < selected.length; j++) {
				SceneSensorItem item = new SceneSensorItem();
				max1++;
				item.setItemId(max1);
				item.setSensorId(sensor.getSensorId());

				item.setParam(selected[j]);

				item.setSceneId(scene.getSceneId());
				item.setEventLogic("01");

				item.setGroupId(0);
				if (linkManager.listByLink(item).size() == 0) {
					linkManager.save(item);
				}

			}

		}

		// Setting the sensor's modle to 2 is followed by update; both happen after all links are
		// written.
		sensor.setModle(2);
		// The callback gets code 0 only after the sensor update.
		sensorManager.update(sensor);
		if (params.callback != null) {
			params.callback.onResult(0, null);
		}

	}

	/** Marks a channel as needing another push. */
	static void resetChannelPushed(Context context, int channelId) {
		ChannelManager2 channelManager = new ChannelManager2(context);
		Channel channel = channelManager
				.findChannelById(channelId);
		// The stored channel is re-read by id, and its pushed_ret of -1 is what pushChannelState
		// receives.
		channel.setPushed_ret(-1);
		channelManager.pushChannelState(channel);

	}

	/**
	 * Backlight indicator function menu name for a channel type and passage.
	 */
	public static String getBacklightLabel(int channelType, int passage) {
		// The default label is returned for any channel type not listed, and for any listed type
		// whose passage has no case, such as passage 6 on type 324 or passage 7 on type 305.
		String label = "左上键灯";

		// Each case maps a passage number to a label. selectPassages, confirmCircuitChange and
		// addCompatibleMode wrap that label in brackets and append it to the channel name.
		switch (channelType) {
			case 324:
				switch (passage) {

					case 1:
						label = "背光文字";
						break;

					case 2:
						label = "右上键灯";
						break;
					case 3:
						label = "右下键灯";
						break;
					case 4:
						label = "中上键灯";
						break;
					case 5:
						label = "中下键灯";
						break;
					case 7:
						label = "左下键灯";
						break;
				}
				break;
			case 305:
				switch (passage) {

					case 1:
						label = "右上键背光文字";
						break;

					case 2:
						label = "右下键背光文字";
						break;
					case 3:
						label = "左上键背光文字";
						break;
					case 4:
						label = "左下键背光文字";
						break;
					case 5:
						label = "右上键灯";
						break;
					case 6:
						label = "右下键灯";
						break;
					case 8:
						label = "左下键灯";
						break;
				}
				break;
			case 306:
				switch (passage) {

					case 1:
						label = "背光文字";
						break;
					case 2:
						label = "背光灯";
						break;

				}
				break;
			case 307:
				switch (passage) {

					case 1:
						label = "右键背光文字";
						break;
					case 2:
						label = "左键背光文字";
						break;
					case 3:
						label = "右键灯";
						break;
					case 4:
						label = "左键灯";
						break;

				}
				break;
			case 308: {
				switch (passage) {
					case 1:
						label = "右键背光文字";
						break;
					case 2:
						label = "中键背光文字";
						break;
					case 3:
						label = "左键背光文字";
						break;
					case 4:
						label = "右键灯";
						break;
					case 5:
						label = "中键灯";
						break;
					case 6:
						label = "左键灯";
						break;

				}
				break;
			}

		}
		return label;
	}

}
