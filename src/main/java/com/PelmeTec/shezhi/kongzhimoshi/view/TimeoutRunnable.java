/*
 * Runs on the UI thread when the timer expires: it stops loading and shows the timeout tip.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import com.pelmetec.R;

class TimeoutRunnable implements Runnable {
	final TimeoutTask owner;

	TimeoutRunnable(TimeoutTask timeoutTask) {
		owner = timeoutTask;
	}

	@Override
	public void run() {
		owner.owner.setLoading(false);
		owner.owner.tipText.setText(R.string.StrTishiSShuanjingChaoshi);
	}
}
