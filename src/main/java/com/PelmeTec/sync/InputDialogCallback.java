/*
 * Handles the password dialog that ConfigHandler opens for codes 1 and 2. Mode 1 leads to
 * retryForAddress and any other mode to resendForAddress. Both confirm methods clear
 * passwordDialogShown, which lets a new password dialog open. The entered password is kept in
 * pendingValue, and ConfigHandler saves it to the controller after a successful upload.
 */
package com.PelmeTec.sync;

import com.PelmeTec.entity.ControllerPasswordEntity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;

class InputDialogCallback implements TianjiachangyongDialogView.PasswordListener {
	final PushManager owner;
	final DialogHolder2 dialogHolder;
	final Controller device;
	final int mode;

	InputDialogCallback(PushManager owner, DialogHolder2 dialogHolder, Controller device, int mode) {
		this.owner = owner;
		this.dialogHolder = dialogHolder;
		this.device = device;
		this.mode = mode;
	}

	@Override
	public void onConfirm() {
		// The no-argument confirm takes no password and posts 10, which ends the push flow.
		if (dialogHolder.dialog != null) {
			dialogHolder.dialog.dismiss();
		}
		owner.passwordDialogShown = false;
		owner.uiHandler.sendEmptyMessage(10);
	}

	@Override
	public void onConfirm(String enteredPassword) {
		if (dialogHolder.dialog != null) {
			dialogHolder.dialog.dismiss();
		}
		owner.passwordDialogShown = false;
		// The password is also recorded per controller, but only in multi mode and only when that
		// controller's address has a pending update entry. Mode 1 fills newPassword and psFlag;
		// any other mode fills confirmPassword and confPsFlag.
		if (owner.multiMode && owner.pendingUpdates != null
				&& owner.pendingUpdates.containsKey(device.getAddress())) {
			ControllerPasswordEntity info = owner.pendingUpdates.get(device
					.getAddress());
			if (mode == 1) {
				info.psFlag = true;
				info.newPassword = enteredPassword;
			} else {
				info.confPsFlag = true;
				info.confirmPassword = enteredPassword;

			}
		}
		owner.pendingValue = enteredPassword;
		if (mode == 1) {
			owner.retryForAddress(enteredPassword);
		} else {
			owner.resendForAddress(enteredPassword);
		}
	}
}
