/*
 * Each tick posts 1 to resultHandler. Once waitSeconds reaches tickLimit, it posts 12 and 5 and
 * stops rescheduling. With a tickLimit of 30 that is about 150 ticks, longer if other code clears
 * waitSeconds.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.Constants;

/**
 * 等待超时进度增加 -- 每200毫秒检查一次，每5次加一个进度
 *
 */
class ProgressTicker implements Runnable {
	final ConfigSender owner;

	ProgressTicker(ConfigSender sender) {
		owner = sender;
	}

	@Override
	public void run() {
		if (Constants.waitSeconds >= owner.tickLimit) {
			Constants.waitSeconds = 0;
			if (owner.listenerHandler != null) {
				owner.listenerHandler.sendEmptyMessage(12);
			}
			// 超时
			owner.resultHandler.sendEmptyMessage(5);
		} else {
			owner.tickHandler.postDelayed(this, 200L);
			owner.tickCount++;
			if (owner.tickCount >= 5) {
				Constants.waitSeconds++;
				owner.tickCount = 0;
			}
			owner.resultHandler.sendEmptyMessage(1);
		}
	}
}
