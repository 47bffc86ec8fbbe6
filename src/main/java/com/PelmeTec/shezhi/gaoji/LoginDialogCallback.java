package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.DialogWenjiandengluView;

class LoginDialogCallback implements DialogWenjiandengluView.LoginListener {
	final GaojiActivity activity;

	LoginDialogCallback(GaojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLogin(Object result) {
		// The dialog is dismissed before the upload dialog opens. An exception there is printed and
		// swallowed, so the dialog stays closed either way.
		if (this.activity.dialogHolder.dialog != null) {
			this.activity.dialogHolder.dialog.dismiss();
		}

		try {
			this.activity.showFileUploadDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancel() {
		if (this.activity.dialogHolder.dialog != null) {
			this.activity.dialogHolder.dialog.dismiss();
		}

	}
}
