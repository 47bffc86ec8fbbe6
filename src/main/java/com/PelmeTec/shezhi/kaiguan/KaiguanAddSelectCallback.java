/*
 * Title-bar listener for KaiguanAddSelectActivity: the help callback closes the screen, while the
 * settings and exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.kaiguan;

import com.PelmeTec.listener.TabListener;

class KaiguanAddSelectCallback implements TabListener {
	final KaiguanAddSelectActivity activity;

	KaiguanAddSelectCallback(KaiguanAddSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHelpClick() {
		this.activity.finish();
	}

	@Override
	public void onSettingsClick() {
	}

	@Override
	public void onExitClick() {
	}
}
