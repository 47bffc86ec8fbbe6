/*
 * Handles ControllerConnector's messages on the thread that owns its handler. Every message first
 * cancels the connector's timeout timer. 0x1111 (success) and 0x7777 (failed reply) close the
 * loading dialog, and 0x7777 also reports status 1. 0x8888 is the timeout: it marks every
 * still-unanswered controller as stale and reports status 0.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;

class ConnectHandler extends Handler {
	final ControllerConnector owner;

	ConnectHandler(ControllerConnector owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		try {
			// The single timer is cancelled on any message, so a reply from one address also stops
			// the timeout for every other pending address.
			if (owner.timer != null) {
				owner.timer.cancel();
			}

			switch (msg.what) {
			case 0x1111:
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					owner.loadingDialog.dismiss();
				}
				break;
			case 0x7777:
				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					owner.loadingDialog.dismiss();
				}
				if (owner.listener != null) {
					owner.listener.onStatus(1);
				}
				break;
			case 0x8888:

				if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
					owner.loadingDialog.dismiss();
				}

				try {

					if (owner.pendingAddresses != null) {
						for (String address : owner.pendingAddresses.keySet()) {
							Controller device = owner.deviceStore.getSceneByKey(address);
							if (device != null) {
								// pendingAddresses holds only addresses with no reply, because
								// onConfResult removes each one that answers. Each stored time is
								// set back by the threshold and written as epoch milliseconds in
								// decimal: 120 s gives 120000 ms, and 14400 s gives 14400000 ms.
								int offlineThresholdSeconds = 120;
								if (AppConfig.loggedIn) {
									// 若处于登录状态,则为4小时
									offlineThresholdSeconds = 14400;
								}
								// 将最后更新时间回退阈值时长
								device.setUpdatetime(""
										+ (System.currentTimeMillis() - offlineThresholdSeconds * 1000));
								LogUtils.logDebug(device.getUpdatetime() + "ddddddddddddddddd===" + AppConfig.loggedIn);
								owner.deviceStore.updateUpdateTime(device);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (owner.listener != null) {
					owner.listener.onStatus(0);
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
