/*
 * Records check toggles from the channel-picking dialog into the activity's selectedFlags, by list
 * position. Checking a backlight-switch channel instead hands off to showBeiguangPicker.
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;

class ChannelCheckListener implements
		TianjiahuiluDialogView.ItemClickListener {
	final DingshiqiActivity activity;
	final TianjiahuiluDialogView view;

	ChannelCheckListener(DingshiqiActivity activity, TianjiahuiluDialogView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onItemChecked(int position, boolean checked) {
		if (position < activity.channels.size()) {
			Channel channel = (Channel) activity.channels.get(position);
			// Only checking a backlight channel opens the picker, and selectedFlags is not written
			// in that case. Positions past the channel list are still written to selectedFlags.
			if ((SensorTypes.isBacklightSwitch(channel.getChannelType()) && (checked))) {
				activity.showBeiguangPicker(channel, view, position);
			} else {
				activity.selectedFlags[position] = checked;
			}
		} else {
			activity.selectedFlags[position] = checked;
		}
	}
}
