/*
 * Copies each checked-state change reported by the dialog into the activity's checkedStates array,
 * at the reported index.
 */
package com.PelmeTec.shezhi.sewenqu;

import com.PelmeTec.view.TianjiahuiluDialogView;

class SewenQuColorListener implements TianjiahuiluDialogView.ItemClickListener
{
	
	
	final SewenQuActivity activity;
	SewenQuColorListener(SewenQuActivity aQuyuBianjiActivity)
	{
		this.activity = aQuyuBianjiActivity;
	}
	
	
	@Override
	public void onItemChecked(int paramInt, boolean paramBoolean)
	{
		this.activity.checkedStates[paramInt] = paramBoolean;
	}
	
}
