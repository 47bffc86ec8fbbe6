/*
 * Routes title-bar taps for DingshiqiActivity: help finishes it, settings calls saveSensor, and
 * exit does nothing.
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.PelmeTec.listener.TabListener;

class DingshiqiTitleBarListener implements TabListener {
	final DingshiqiActivity activity;

	DingshiqiTitleBarListener(DingshiqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHelpClick() {
		activity.finish();
	}

	@Override
	public void onExitClick() {

	}

	@Override
	public void onSettingsClick() {
		activity.saveSensor();
	}
}
