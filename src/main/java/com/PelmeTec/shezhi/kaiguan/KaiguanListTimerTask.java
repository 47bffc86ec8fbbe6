/*
 * Runs on a Timer thread and sends message 8 back through the activity's messageHandler.
 */
package com.PelmeTec.shezhi.kaiguan;

import java.util.TimerTask;

class KaiguanListTimerTask extends TimerTask {
	final KaiguanListHandler handler;

	KaiguanListTimerTask(KaiguanListHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		this.handler.activity.messageHandler.sendEmptyMessage(8);
	}
}
