/*
 * A TimerTask that, when fired, logs and resends the given SendController's entities and data
 * through its sender, passing 0 and retryCount.
 */
package com.belvira.icontrol.utilities;

import java.util.TimerTask;

class ReUploadTask extends TimerTask {
	final SendController controller;

	ReUploadTask(SendController sendController) {
		this.controller = sendController;
	}

	@Override
	public void run() {
		LogUtils.logUpid("\u91cd\u65b0\u4e0a\u4f20");
		this.controller.sender.send(this.controller.entities, this.controller.data, 0, this.controller.retryCount);
	}
}
