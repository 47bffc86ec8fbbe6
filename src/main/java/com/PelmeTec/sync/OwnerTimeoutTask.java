/*
 * Timer task that sends message 39320 to its PushManager's uiHandler on each run.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class OwnerTimeoutTask extends TimerTask {
	final PushManager owner;

	OwnerTimeoutTask(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uiHandler.sendEmptyMessage(39320);
	}
}
