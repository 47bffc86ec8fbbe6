/*
 * Login callbacks for the owning dialog; both cancel and success dismiss the holder's current
 * dialog when one is set. On success, type 0 asks the live ShouYeActivity instance, if any, to run
 * updateControllerStatus. Any other type is passed to owner.callback.onPositionChosen.
 */
package com.PelmeTec.view;

import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.tools.DialogHolder2;

class YuanchengBangdingAuthListener implements DialogDengluView.LoginListener {
	final DialogYuanchengBangdingShouquan owner;
	final DialogHolder2 dialogManager;

	YuanchengBangdingAuthListener(DialogYuanchengBangdingShouquan owner, DialogHolder2 dialogManager) {
		this.owner = owner;
		this.dialogManager = dialogManager;
	}

	@Override
	public void onCancel() {
		if (dialogManager.dialog != null)
			dialogManager.dialog.dismiss();

	}

	@Override
	public void onSuccess(Object obj) {
		if (dialogManager.dialog != null)
			dialogManager.dialog.dismiss();

		if (owner.type == 0) {
			if(ShouYeActivity.instance!=null){
				ShouYeActivity.instance.updateControllerStatus();
			}
			
		} else {
			if (owner.callback != null)
				owner.callback.onPositionChosen(owner.type);
		}

	}

}
