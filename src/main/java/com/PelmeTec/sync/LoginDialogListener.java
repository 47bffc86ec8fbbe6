/*
 * Handles the login dialog's outcome for a PushManager. Both paths dismiss the held dialog if
 * there is one. Success calls startUpload. Cancel sets AppConfig.nightMode, calls startPush, and
 * falls back to startConfigUpload(0, null) when startPush returns false.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;

import app.state.AppConfig;
import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.DialogHolder2;

class LoginDialogListener implements DialogDengluView.LoginListener {
	
	final PushManager owner;
	final DialogHolder2 dialogHolder;
	
	LoginDialogListener(PushManager owner, DialogHolder2 dialogHolder){
		this.owner = owner;
		this.dialogHolder = dialogHolder;
	}
	
	@Override
	public void onCancel() {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		AppConfig.nightMode = true;
		boolean push = owner.startPush();
		if(!push){
			owner.startConfigUpload(0, null);
		}
	}
	
	@Override
	public void onSuccess(final Object result) {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		owner.startUpload();
	}
}
