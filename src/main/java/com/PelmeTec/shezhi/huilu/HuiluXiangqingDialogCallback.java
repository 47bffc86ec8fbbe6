package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

/**
 * Back leaves as the back key does; the save text writes the channel and leaves.
 */
class HuiluXiangqingDialogCallback implements TabListener {
	final HuiluXiangqingActivity activity;

	HuiluXiangqingDialogCallback(HuiluXiangqingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHelpClick() {
		// openKaiguanListIfNeeded still runs after finish, because finish does not end this
		// method.
		activity.finish();
		activity.openKaiguanListIfNeeded();
	}

	@Override
	public void onSettingsClick() {
		// Passes true, as the backlight mode callback does.
		activity.saveAndExit(true);
	}

	@Override
	public void onExitClick() {
	}
}
