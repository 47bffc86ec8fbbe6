/*
 * Handles the dialog buttons for SewenQuActivity: confirm first applies the selection through
 * setselectdenju, then both confirm and cancel dismiss the held dialog when one exists.
 */
package com.PelmeTec.shezhi.sewenqu;

import com.PelmeTec.view.TianjiahuiluDialogView;

class SewenQuDialogListener implements TianjiahuiluDialogView.DialogActionListener
{

	final SewenQuActivity activity;
	
	SewenQuDialogListener(SewenQuActivity aQuyuBianjiActivity)
	{
		this.activity = aQuyuBianjiActivity;
	}
	
	@Override
	public void onConfirm()
	{
		this.activity.setselectdenju();
		if (this.activity.dialogHolder.dialog != null)
			this.activity.dialogHolder.dialog.dismiss();
	}

	@Override
	public void onCancel()
	{
		if (this.activity.dialogHolder.dialog != null)
			this.activity.dialogHolder.dialog.dismiss();
	}

}
