/*
 * Title-bar listener for the format screen: onHelpClick closes the activity, and the settings and
 * exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

class GeshihuaBackListener implements TabListener {
	final GeshihuaKongzhiqiActivity activity;

	GeshihuaBackListener(GeshihuaKongzhiqiActivity a) {
		this.activity = a;
	}

	public void onHelpClick() {
		this.activity.finish();
	}

	public void onSettingsClick() {
	}

	public void onExitClick() {
	}
}
