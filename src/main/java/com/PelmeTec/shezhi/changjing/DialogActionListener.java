/*
 * Handles the cancel and confirm buttons of the channel selection dialog: both close it, and
 * confirm also rebuilds the channel list.
 */
package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.view.TianjiahuiluDialogView;

/**
 * Dialog action listener for ChangjingActivity channel selection dialog.
 */
class DialogActionListener implements TianjiahuiluDialogView.DialogActionListener {
	final ChangjingActivity activity;

	DialogActionListener(ChangjingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
		}
	}

	@Override
	public void onConfirm() {
		// The channel list is rebuilt only when a dialog was held, so confirming with no dialog
		// changes nothing.
		if (activity.popupManager.dialog != null) {
			activity.popupManager.dialog.dismiss();
			activity.rebuildChannelList();
		}
	}
}
