/*
 * Dismisses the held dialog when the SmartSwitchHuanjingView reports closing; with a null holder,
 * onClose does nothing.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import com.belvira.tools.DialogHolder;

class DismissCallback implements SmartSwitchHuanjingView.CloseListener {
	final DialogHolder dialog;
	final SmartSwitchXuanzeView view;

	DismissCallback(SmartSwitchXuanzeView smartSwitchXuanzeView, DialogHolder dialogHolder) {
		view = smartSwitchXuanzeView;
		dialog = dialogHolder;
	}

	@Override
	public void onClose() {
		if (dialog != null)
			dialog.dismiss();
	}
}
