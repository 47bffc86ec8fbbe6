/*
 * One-second ticker for the battery query that reposts itself until removed. On the run where
 * tickCount is 4, it sends message 2 and restarts the count.
 */
package com.PelmeTec.shezhi.kaiguan;

class KaiguanListRefreshTask implements Runnable {
	final KaiguanListActivity activity;

	KaiguanListRefreshTask(KaiguanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.tickCount == 4) // 计满四次后处理已收到的结果
		{
			this.activity.tickCount = 0;
			this.activity.messageHandler.sendEmptyMessage(2);
		}
		this.activity.tickHandler.postDelayed(this, 1000);
		this.activity.tickCount++;
	}
}
