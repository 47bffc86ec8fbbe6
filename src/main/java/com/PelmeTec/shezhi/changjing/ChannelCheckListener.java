/*
 * Copies a channel's checked state in the selection dialog into the activity's selected array, by
 * position.
 */
package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;

/**
 * Channel checkbox listener for ChangjingActivity channel selection list.
 */
class ChannelCheckListener implements TianjiahuiluDialogView.ItemClickListener {
	final ChangjingActivity activity;
	final TianjiahuiluDialogView view;

	ChannelCheckListener(ChangjingActivity activity, TianjiahuiluDialogView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onItemChecked(int position, boolean isSelected) {
		Channel ch = activity.channels.get(position);
		// Checking a backlight switch opens a further dialog instead, and SaveChannelCallback
		// marks it selected only if something is chosen there.
		if (SensorTypes.isBacklightSwitch(ch.getChannelType()) && isSelected) {
			activity.showChannelSelectDialog(ch, view, position);
		} else {
			activity.selected[position] = isSelected;
		}
	}
}
