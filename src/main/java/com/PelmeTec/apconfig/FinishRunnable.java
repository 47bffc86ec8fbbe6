/*
 * Finishes apconfignote2 whenever it is run, on whatever it is posted to.
 */
package com.PelmeTec.apconfig;

class FinishRunnable implements Runnable {
	private final apconfignote2 activity;

	FinishRunnable(apconfignote2 activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
        activity.finish();
	}
}
