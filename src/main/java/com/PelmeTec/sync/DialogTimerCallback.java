/*
 * Handles the progress dialog's buttons. Every button dismisses the dialog and cancels the timer
 * given at construction, so that timer cannot fire after the user has answered. Only the confirm
 * button goes on to finishPush.
 */
package com.PelmeTec.sync;

import com.PelmeTec.view.TianjiachangyongDialogView;

import java.util.Timer;

class DialogTimerCallback implements TianjiachangyongDialogView.TipUpDownListener {
	final PushManager owner;
	final Timer timer;

	DialogTimerCallback(PushManager owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public void onConfirm() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
		owner.finishPush();
	}

	@Override
	public void onCancel() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onNeutral() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
	}
}
