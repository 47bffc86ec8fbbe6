/*
 * Handles the format warning dialog. Both callbacks dismiss the dialog, but only onCancel then
 * calls startFormat with the type given at construction, so the format starts from the cancel-side
 * callback.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class GeshihuaRetryDialogListener implements TianjiachangyongDialogView.ClickListener {
	final GeshihuaKongzhiqiActivity activity;
	final DialogHolder2 dialog;
	final int type;

	GeshihuaRetryDialogListener(GeshihuaKongzhiqiActivity aow, DialogHolder2 d, int type) {
		this.activity = aow;
		this.dialog = d;
		this.type = type;
	}

	public void onConfirm() {
		if (this.dialog.alertDialog != null) {
			this.dialog.alertDialog.dismiss();
		}
	}

	public void onCancel() {
		if (this.dialog.alertDialog != null) {
			this.dialog.alertDialog.dismiss();
		}
		this.activity.startFormat(this.type);
	}
}
