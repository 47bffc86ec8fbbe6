/*
 * Login listener for GaojiActivity: after a successful login it waits 500 ms on the calling
 * thread, dismisses the activity's held dialog if present and shows a centred upload-success
 * toast; cancelling only dismisses the dialog.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.pelmetec.R;

class ConfigSuccessCallback implements DialogWenjiandengluView.LoginListener {
	final GaojiActivity activity;

	ConfigSuccessCallback(GaojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLogin(Object result) {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (this.activity.dialogHolder.dialog != null) {
			this.activity.dialogHolder.dialog.dismiss();
		}

		CustomToast.showCenterToast(this.activity, this.activity.getResources()
				.getString(R.string.str_configuration_up_succeed));
	}

	@Override
	public void onCancel() {
		if (this.activity.dialogHolder.dialog != null) {
			this.activity.dialogHolder.dialog.dismiss();
		}

	}
}
