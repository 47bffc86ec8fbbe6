/*
 * Timer callback that posts a TimeoutRunnable through the progress bar, so its UI changes run on
 * the main thread.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final SmartSwitchHuanjingView owner;

	TimeoutTask(SmartSwitchHuanjingView view) {
		owner = view;
	}

	@Override
	public void run() {
		owner.progressBar.post(new TimeoutRunnable(this));
	}
}
