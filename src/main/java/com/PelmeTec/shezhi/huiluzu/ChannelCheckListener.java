/*
 * Records checkbox changes from the channel picker dialog into the activity's checkedStates, which
 * is indexed in step with channelList.
 */
package com.PelmeTec.shezhi.huiluzu;

import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;

class ChannelCheckListener implements TianjiahuiluDialogView.ItemClickListener {

    final HuiluZuActivity activity;
    final TianjiahuiluDialogView view;

    ChannelCheckListener(HuiluZuActivity huiluzuactivity, TianjiahuiluDialogView tjs) {
        activity = huiluzuactivity;
        view = tjs;
    }

    @Override
    public void onItemChecked(int i, boolean flag) {
        Channel channel = (Channel) activity.channelList.get(i);
        // Checking a backlight switch hands off to showBeiguangDialog with the index instead of
        // storing the state. Unchecking one, or any change to another type, is stored directly.
        if (SensorTypes.isBacklightSwitch(channel.getChannelType()) && flag) {
            activity.showBeiguangDialog(channel, view, i);
        } else {
            activity.checkedStates[i] = flag;
        }
    }
}
