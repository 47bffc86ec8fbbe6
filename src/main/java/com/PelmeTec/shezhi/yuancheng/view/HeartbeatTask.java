/*
 * Timer task that posts message 8738 to the view's uiHandler, so the no-answer handling runs on
 * that handler's thread.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

	final BaiduYuanchengView vi;

	HeartbeatTask(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void run() {
		vi.uiHandler.sendEmptyMessage(8738);
	}
}
