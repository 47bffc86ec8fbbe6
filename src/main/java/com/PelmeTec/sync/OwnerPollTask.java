/*
 * Timer task that sends message 6 to its PushManager's uiHandler on each run.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class OwnerPollTask extends TimerTask {
	final PushManager owner;

	OwnerPollTask(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uiHandler.sendEmptyMessage(6);
	}
}
