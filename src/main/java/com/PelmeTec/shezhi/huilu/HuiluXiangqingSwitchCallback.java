package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.shezhi.huilu.callback.IntSelectCallback;

/**
 * The backlight mode view stored its settings: write the channel, keeping the param it stored.
 */
class HuiluXiangqingSwitchCallback implements IntSelectCallback {
	final HuiluXiangqingActivity activity;

	HuiluXiangqingSwitchCallback(HuiluXiangqingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int markIndex) {
		// markIndex is ignored, because the mode view has already stored its param.
		activity.saveAndExit(true);
	}
}
