/*
 * Confirm handler that only dismisses the DialogHolder2's current dialog when one is set; the
 * owner reference is stored but not read here.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

class YuanchengBangdingDismissListener implements DialogView.ConfirmListener {
	final DialogYuanchengBangdingShouquan owner;
	final DialogHolder2 dialogManager;

	YuanchengBangdingDismissListener(DialogYuanchengBangdingShouquan owner, DialogHolder2 dialogManager) {
		this.owner = owner;
		this.dialogManager = dialogManager;
	}

	@Override
	public void onConfirm() {
		if (dialogManager.dialog != null)
			dialogManager.dialog.dismiss();

	}
}
