package com.PelmeTec.shezhi.huilu;

/**
 * Ticks once a second while an infrared learn or delete is running; after 15 ticks without a reply
 * it reports a timeout (message 2) to the result handler.
 */
class TimeoutTicker implements Runnable {
	/**
	 * The count is checked after incrementing, so the sixteenth run reports the timeout.
	 */
	static final int MAX_TICKS = 15;
	final HuiluXiangqingActivity activity;
	int ticks;

	TimeoutTicker(HuiluXiangqingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The count resets here and the ticker stops posting itself until it is posted again.
		if (!activity.operating) {
			ticks = 0;
			return;
		}
		if (++ticks > MAX_TICKS) {
			ticks = 0;
			activity.resultHandler.sendEmptyMessage(2);
			return;
		}
		activity.handler.postDelayed(this, 1000);
	}
}
