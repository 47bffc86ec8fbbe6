/*
 * Timer task that, on each run, sends empty message 4 to the activity's resultHandler unless its
 * forwardBusy flag is set.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import java.util.TimerTask;

/*
 * 固件界面空闲时向其消息处理器发送 4 号消息
 */
class GuideCheckTask extends TimerTask {
	final ShezhiGujianActivity activity;

	GuideCheckTask(ShezhiGujianActivity paramShezhiGujianActivity) {
		this.activity = paramShezhiGujianActivity;
	}

	@Override
	public void run() {
		if (!this.activity.forwardBusy) {
			this.activity.resultHandler.sendEmptyMessage(4);
		}
	}
}
