package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.listener.TabListener;

/**
 * Title bar listener for ChangjingActivity: back finishes, the right button saves.
 */
class ChangjingActivityListener implements TabListener {
	/**
	 * Back finishes the editor; the settings button saves the scene.
	 */
	final ChangjingActivity activity;

	ChangjingActivityListener(ChangjingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHelpClick() {
		activity.finish();
	}

	@Override
	public void onSettingsClick() {
		activity.saveScene();
	}

	@Override
	public void onExitClick() {
	}
}
