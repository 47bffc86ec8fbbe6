/*
 * Dismisses the activity's dialogShower dialog, if one is held, on either button. Confirm then
 * rebuilds the channel list through refreshChannelList.
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.PelmeTec.view.TianjiahuiluDialogView;

class ChannelDialogActionListener implements
		TianjiahuiluDialogView.DialogActionListener {
	final DingshiqiActivity activity;

	ChannelDialogActionListener(DingshiqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (activity.dialogShower.dialog != null)
			activity.dialogShower.dialog.dismiss();
		activity.refreshChannelList();
	}

	@Override
	public void onCancel() {
		if (activity.dialogShower.dialog != null)
			activity.dialogShower.dialog.dismiss();
	}
}
