/*
 * When the timer fires and the activity's checkDone flag is still unset, this task clears
 * checkRunning and posts message 2051 to the activity's handler.
 */
package com.PelmeTec.shezhi.gaoji;

import java.util.TimerTask;

// 计时器线程
class GaojiTimeoutTask extends TimerTask {
	final GaojiActivity activity;

	GaojiTimeoutTask(GaojiActivity aow) {
		this.activity = aow;
	}

	public void run() {
		if (!this.activity.checkDone) {
			this.activity.checkRunning = false;
			this.activity.handler.sendEmptyMessage(2051);
		}
	}
}
