/*
 * Title-bar listener for the server restore screen: onHelpClick closes the activity, and the
 * settings and exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

class HuifuBackListener implements TabListener {
	final HuifuServerActivity activity;

	HuifuBackListener(HuifuServerActivity hs) {
		this.activity = hs;
	}

	public void onHelpClick() {
		this.activity.finish();
	}

	public void onSettingsClick() {
	}

	public void onExitClick() {
	}
}
