/*
 * Ends the loading state, shows the setup-succeeded toast, then calls the view's close listener if
 * one is set, which is how a DismissCallback closes its dialog.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class SetupSucceedRunnable implements Runnable {
	final SmartSwitchHuanjingView owner;

	SetupSucceedRunnable(SmartSwitchHuanjingView switchHuanjingView) {
		owner = switchHuanjingView;
	}

	@Override
	public void run() {
		owner.setLoading(false);
		CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.str_setup_succeed));
		if (owner.closeListener != null) {
			owner.closeListener.onClose();
		}
	}
}
