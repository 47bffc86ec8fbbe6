/*
 * Sends a packet to a device list from its own Looper thread, resetting the countdown and starting
 * at progress 0 with the given retry count.
 */
package com.belvira.icontrol.utilities;

import android.os.Looper;

import app.store.ControlManager;

import com.belvira.icontrol.entities.Controller;

import java.util.List;

/**
 * 后台发送线程：
 * - 在带 Looper 的子线程中向设备发送数据包。
 * - 使用方式：传入启动标志、目标设备列表、发送器引用、数据与重试次数，调用 start()
 */
public class SendThread extends Thread {
	private boolean enabled;
	private List<Controller> entities;

	private byte[] data;
	private int retryCount;
	private ControlManager sender;

	public SendThread(boolean enabled, List<Controller> entities, ControlManager sender, byte[] data, int retryCount) {
		this.enabled = enabled;
		this.entities = entities;
		this.sender = sender;
		this.data = data;
		this.retryCount = retryCount;
	}

	@Override
	public void run() {
		// Prepared before sending so that code running on this thread can create Handlers. loop()
		// then keeps the thread serving them until its Looper quits; when disabled, run returns
		// without looping.
		Looper.prepare();
		if (enabled) {
			Constants.countdown = 0;
			sender.sendBroadcastData(entities, data, 0, retryCount);
			Looper.loop();
		}

	}

}
