/*
 * When the channel picker is confirmed, turns the checked entries of the activity's channelList
 * into ChannelGroupItem rows in groupItems. It then refreshes the activity's channel list and
 * closes the dialog. checkedStates and channelList must line up by index. A backlight switch
 * expands into one row per level listed in its passage, and other channels give one row each.
 * Cancel only closes the dialog.
 */
package com.PelmeTec.shezhi.huiluzu;

import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

class HuiluSaveListener implements TianjiahuiluDialogView.DialogActionListener {
    final HuiluZuActivity activity;

    HuiluSaveListener(HuiluZuActivity huiluzuactivity) {
        activity = huiluzuactivity;
    }

    @Override
    public void onCancel() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        // groupItems is rebuilt from scratch on every confirm.
        activity.groupItems.clear();
        // New item ids continue from the highest stored id. With a stored max of 10, the first row
        // built gets 11, the next 12, and so on in list order.
        int id = activity.groupItemDao.getMaxId();
        for (int n = 0; n < activity.checkedStates.length; n++) {
            if (activity.checkedStates[n]) {

                ChannelGroupItem item = new ChannelGroupItem();

                // For this channel type the entry is read as a ChannelGroup and its group id is
                // used. Every other type uses its own channel id.
                if (((Channel) activity.channelList.get(n)).getChannelType() == 8194) {
                    item.setChannelId(((ChannelGroup) activity.channelList.get(n)).getChannelGroupId());

                } else if (((Channel) activity.channelList.get(n)).getChannelType() == 4103
                        || ((Channel) activity.channelList.get(n)).getChannelType() == 4113) {
                    item.setChannelId(((Channel) activity.channelList.get(n)).getChannelId());

                } else {
                    item.setChannelId(((Channel) activity.channelList.get(n)).getChannelId());
                }

                if (SensorTypes.isBacklightSwitch(((Channel) activity.channelList.get(n)).getChannelType())) {
                    String beiguangStr = ((Channel) activity.channelList.get(n)).getPassage();

                    LogUtils.logDebug(((Channel) activity.channelList.get(n)).getChannelId() + "---"
                            + ((Channel) activity.channelList.get(n)).toString());

                    // A backlight switch with an empty passage adds no row at all.
                    if (!StringUtils.isEmpty(beiguangStr)) {
                        String temArray[];
                        // Levels are separated by "-", so "2-5" yields two rows with passages "2"
                        // and "5". A string without "-" is treated as a single level.
                        if (beiguangStr.contains("-")) {
                            temArray = beiguangStr.split("-");
                        } else {
                            temArray = new String[]{beiguangStr};
                        }
                        // If a level is not a number, parsing throws and the remaining levels of
                        // this channel are skipped. Rows already added for earlier levels stay.
                        try {
                            for (int j = 0; j < temArray.length; j++) {
                                int beiguangCuonghua = Integer.parseInt(temArray[j]);// 背光级别
                                boolean add = true;
                                for (int i = 0; i < activity.groupItems.size(); i++) {
                                    ChannelGroupItem CircuitNew = (ChannelGroupItem) activity.groupItems
                                            .get(i);
                                    if (CircuitNew.getChannelId() == ((Channel) activity.channelList
                                            .get(n))
                                            .getChannelId()) {

                                        if (!SensorTypes.isBacklightSwitch(((Channel) activity.channelList.get(n))
                                                .getChannelType())) {
                                            break;
                                        }
                                        // A level that is already in groupItems for the same
                                        // channel id is skipped, so repeated levels do not create
                                        // duplicates.
                                        if (temArray[j] != null
                                                && temArray[j]
                                                .equalsIgnoreCase(CircuitNew
                                                        .getPassage())) {
                                            add = false;
                                        }
                                    }
                                }

                                if (add) {

                                    ChannelGroupItem itemN = new ChannelGroupItem();

                                    // The row name is the channel name with the level label in
                                    // parentheses, "Name(label)". BacklightCircuitSetup gives the
                                    // label for the channel type and the parsed level.
                                    itemN.setName(((Channel) activity.channelList.get(n))
                                            .getName()
                                            + "("
                                            + BacklightCircuitSetup
                                            .getBacklightLabel(
                                                    ((Channel) activity.channelList
                                                            .get(n))
                                                            .getChannelType(),
                                                    beiguangCuonghua) + ")");
                                    itemN.setChannelId(((Channel) activity.channelList.get(n))
                                            .getChannelId());

                                    // The raw level text is stored as the passage, and that is
                                    // what the duplicate check above compares against.
                                    itemN.setPassage(temArray[j]);

                                    itemN.setItemId(++id);
                                    itemN.setChannelGroupId(activity.groupId);
                                    activity.groupItems.add(itemN);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-backlight channel gets one row named after the channel, with the next
                    // id and the current group id.
                    item.setName(((Channel) activity.channelList.get(n)).getName());
                    item.setItemId(++id);

                    item.setChannelGroupId(activity.groupId);
                    activity.groupItems.add(item);
                }

            }

        }
        // The list is refreshed before the dialog closes, so it shows the rebuilt groupItems.
        activity.refreshChannelList();

        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
    }
}
