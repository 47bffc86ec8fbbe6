/*
 * Timer callback that posts a ResetRunnable through the progress bar, so loading is cleared on the
 * UI thread.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import java.util.TimerTask;

class ResetTask extends TimerTask {
	final SmartSwitchHuanjingView owner;

	ResetTask(SmartSwitchHuanjingView view) {
		owner = view;
	}

	@Override
	public void run() {
		owner.progressBar.post(new ResetRunnable(this));
	}
}
