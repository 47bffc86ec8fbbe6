/*
 * Each run decrements the shared LogHelper.logCount while it is above zero and calls
 * restoreCountdown and updateVerifyButton(true) on the owner's dialog; at zero or below it pins
 * the count to 0 and calls updateVerifyButton(false).
 */
package com.PelmeTec.view;

import app.state.LogHelper;

class CountdownRunnable implements Runnable {
	final CountdownTask owner;

	CountdownRunnable(CountdownTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int cnt = LogHelper.logCount;
		if (cnt > 0) {
			LogHelper.logCount = --cnt;
			owner.dialogView.restoreCountdown();
			owner.dialogView.updateVerifyButton(true);
		} else {
			LogHelper.logCount = 0;
			owner.dialogView.updateVerifyButton(false);
		}
	}
}
