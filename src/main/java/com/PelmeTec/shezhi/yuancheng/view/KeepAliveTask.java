/*
 * On each timer run, posts empty message 8738 to the view's uiHandler, which treats it as a
 * command that got no answer in time.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask {

	final BaiduYuanchengView vi;

	KeepAliveTask(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void run() {
		vi.uiHandler.sendEmptyMessage(8738);
	}
}
