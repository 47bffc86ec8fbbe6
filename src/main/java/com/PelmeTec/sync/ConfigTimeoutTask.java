/*
 * Timer task that, when it fires, posts 10 to PushManager's UI handler to end the current push.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class ConfigTimeoutTask extends TimerTask {
	final PushManager owner;

	ConfigTimeoutTask(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uiHandler.sendEmptyMessage(10);
	}
}
