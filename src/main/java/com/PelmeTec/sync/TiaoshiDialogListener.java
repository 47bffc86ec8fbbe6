/*
 * Handles the confirm dialog for one ProjectInfo step. Either choice dismisses the held dialog if
 * there is one. Confirm advances with verifyStep at index+1, and cancel deletes the owner's target
 * device from deviceStore by its controller id.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;

import app.model.ProjectInfo;
import com.PelmeTec.view.DialogTiaoshiView;
import com.belvira.tools.DialogHolder2;

class TiaoshiDialogListener implements DialogTiaoshiView.ConfirmListener {
	
	final DeviceSyncController owner;
	final DialogHolder2 dialogHolder;
	final ProjectInfo item;
	final int index;
	
	TiaoshiDialogListener(DeviceSyncController owner, DialogHolder2 dialogHolder,ProjectInfo item, int index){
		this.owner = owner;
		this.dialogHolder = dialogHolder;
		this.item = item;
		this.index = index;
	}
	
	@Override
	public void onConfirm(String str) {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		owner.verifyStep(item, index+1);
	}
	
	@Override
	public void onCancel() {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		owner.deviceStore.deleteSceneById(owner.targetDevice.getControllerId());
	}
}
