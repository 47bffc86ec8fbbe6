/*
 * Runnable that, when run, closes the ErweimaActivity it was built with.
 */
package com.PelmeTec.shezhi.kaiguan;

class ErweimaFinishTask implements Runnable {
	final ErweimaActivity activity;

	ErweimaFinishTask(ErweimaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
