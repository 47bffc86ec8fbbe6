package com.PelmeTec.shezhi.huilu;

import app.state.AppConfig;

import com.PelmeTec.view.TianjiachangyongDialogView;

/**
 * Upload question on leaving the circuit list, with the buttons of sync.UploadDialogListener:
 * confirm leaves without uploading, cancel uploads (showSelector).
 */
class HuiluDialogCallback implements TianjiachangyongDialogView.ClickListener {
	final HuiluActivity activity;

	HuiluDialogCallback(HuiluActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (activity.dialogHelper.dialog != null) {
			activity.dialogHelper.dialog.dismiss();
		}
		// Clears the changed mark before leaving without an upload.
		AppConfig.autoSync = false;
		activity.finish();
		// exitToHome runs after finish, and only when the list was opened from home.
		if (activity.fromHome) {
			activity.exitToHome();
		}
	}

	@Override
	public void onCancel() {
		if (activity.dialogHelper.dialog != null) {
			activity.dialogHelper.dialog.dismiss();
		}
		// The upload outcome arrives in HuiluExitHandler. The screen stays open unless that
		// reports success.
		activity.showSelector();
	}
}
