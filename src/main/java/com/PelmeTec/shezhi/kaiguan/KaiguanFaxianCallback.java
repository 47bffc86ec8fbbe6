/*
 * Title-bar listener for KaiguanFaxianActivity: the help callback closes the screen, while the
 * settings and exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.kaiguan;

import com.PelmeTec.listener.TabListener;

class KaiguanFaxianCallback implements TabListener {
	final KaiguanFaxianActivity activity;

	KaiguanFaxianCallback(KaiguanFaxianActivity activity) {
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
