/*
 * Handles the two buttons of the add-area dialog. Confirm checks the typed name, closes the
 * dialog, creates the area through the activity, and stores one AreaChannelItem in groupStore for
 * each selected channel. For each stored item it pushes a state with pushed_ret -1 for the
 * affected channels: the device itself, or every member of a group. Cancel only dismisses the
 * dialog. All stores, the dialog holder and the selection are read from the shared
 * QuyuListActivity, and onAreaAdded is always the final call of a successful confirm.
 */
package com.PelmeTec.shezhi.quyu;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.List;

// ═══════════════════════════════════════════════════════════
// 添加区域对话框监听器
// ═══════════════════════════════════════════════════════════
class AddChannelDialogListener implements TianjiahuiluDialogView.DialogActionListener {
	
	final TianjiahuiluDialogView dialogView;
	final QuyuListActivity activity;

	AddChannelDialogListener(QuyuListActivity activity, TianjiahuiluDialogView dialogView) {
		this.activity = activity;
		this.dialogView = dialogView;
	}

	@Override
	public void onCancel() {
		if (activity.dialogShower.dialog != null) {
			activity.dialogShower.dialog.dismiss();
		}
	}

	@Override
	public void onConfirm() {
		String areaName = this.dialogView.getEdidttext();

		// String.length counts UTF-16 chars, so 20 characters pass and 21 are rejected.
		if (areaName.length() > 20) {
			CustomToast.showCenterToast(activity,
					activity.getString(R.string.act_add_name_length_limit_warning));
			return;
		}
		// A true result from existsName means the name is taken and aborts the add.
		if (activity.areaStore.existsName(areaName)) {
			CustomToast.showCenterToast(activity, activity.getString(R.string.name_exist));
			return;
		}
		// 如果是"其他"则判断失败
		String areaNameOther = activity.getString(R.string.act_area_other);
		// An empty name still goes through existsName before being rejected here, along with the
		// localized "other" label.
		if (areaName.equals("") || areaName.equals(areaNameOther)) {
			CustomToast.showCenterToast(activity, activity.getString(R.string.act_area_editnamewarn));
			return;
		}

		// A second uniqueness check: exact, case-sensitive comparison against every name returned
		// by listWithChannels.
		boolean isExist = false;
		List<Area> areas = activity.areaStore.listWithChannels();
		for (int i = 0; i < areas.size(); i++) {
			if (areaName.equals(areas.get(i).getName().toString())) {
				isExist = true;
				break;
			}
		}
		if (isExist) {
			CustomToast.showCenterToast(activity, activity.getString(R.string.act_area_addwarning));
			return;
		}

		// The dialog closes only after every check passes, so a rejected name leaves it open for
		// editing.
		if (activity.dialogShower.dialog != null) {
			activity.dialogShower.dialog.dismiss();
		}

		Area area = activity.createArea(areaName);
		int itemId = 0;
		// With no selection the area is still created and onAreaAdded still runs, with no items
		// saved.
		if (activity.selectedChannels != null) {
			// Item ids continue from groupStore.getMaxId() and are pre-incremented, so the first
			// item gets getMaxId()+1.
			itemId = activity.groupStore.getMaxId();
			for (int i = 0; i < activity.selectedChannels.size(); i++) {
				itemId++;
				Channel channel = activity.selectedChannels.get(i);
				AreaChannelItem item = new AreaChannelItem();
				item.setAreaId(area.getAreaId());
				item.setChannelId(channel.getChannelId());
				item.setItemId(itemId);
				// Type 1 applies only when the id is 0 and the object is a ChannelGroup; the group
				// id then replaces the channel id. A negative id gives type 2, e.g. -3 later loads
				// devices of key 3.
				int type = 0;
				if ((channel.getChannelId() == 0)
						&& (channel instanceof ChannelGroup)) {
					item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
					type = 1; // 0.设备1.组
				} else if (channel.getChannelId() < 0) {
					type = 2;
				}

				item.setChannelType(type);
				item.setPassage((channel.getPassage()));
				activity.groupStore.save(item);
				LogUtils.logDebug(type + "==" + item.getChannelId());
				// The channel itself is pushed with pushed_ret -1. Groups push a fresh Channel per
				// member, carrying only its id and -1.
				if (type == 0) {
					channel.setPushed_ret(-1);
					activity.channelStore.pushChannelState(channel);
				} else if (type == 1) {// 组
					List<ChannelGroupItem> items = activity.passageStore.loadProgramsOfGroup(item.getChannelId());
					if (items != null) {
						for (int j = 0; j < items.size(); j++) {
							Channel channel1 = new Channel();
							channel1.setChannelId(items.get(j).getChannelId());
							channel1.setPushed_ret(-1);
							activity.channelStore.pushChannelState(channel1);
						}
					}
				} else {
					// Math.abs turns the negative id stored for type 2 into the lookup key, e.g.
					// -5 becomes 5.
					List<AreaChannelItem> items = activity.dataStore.loadDevicesByGroup(Math.abs(item.getChannelId()));
					if (items != null) {
						for (int j = 0; j < items.size(); j++) {
							Channel channel1 = new Channel();
							channel1.setChannelId(items.get(j).getChannelId());
							channel1.setPushed_ret(-1);
							activity.channelStore.pushChannelState(channel1);
						}
					}
				}
			}
		}
		activity.onAreaAdded();
	}
}
