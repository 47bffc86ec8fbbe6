/*
 * Receives the outcome of the download that YuanchengItemView.bindController starts for one
 * controller id. Message 10 closes every activity except the root and refreshes the home screen's
 * Wi-Fi icon. Any other message deletes the controller, but only if bindController had just
 * created it.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.icontrol.utilities.YtlAppliction;

class BindResultHandler extends Handler {

	final YuanchengItemView vi;
	final int deviceId;

	BindResultHandler(YuanchengItemView v, int id) {
		super();
		vi = v;
		deviceId = id;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10) {
			YtlAppliction.getInstance().finishAllExceptRoot();
			if (null != ShouYeActivity.instance) {
				ShouYeActivity.instance.updateWifiIcon();
			}
		} else {
			// remove the controller again if it was only created for this download
			if (vi.created)
				vi.controllerManager.deleteSceneById(deviceId);
		}

	}
}
