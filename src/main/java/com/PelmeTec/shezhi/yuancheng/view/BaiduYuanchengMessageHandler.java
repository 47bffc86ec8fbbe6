/*
 * Applies the results of remote-server commands and configuration queries to a BaiduYuanchengView
 * on the handler's thread, reading and writing that view's fields directly. Command results (153,
 * 152, 8738) close the loading dialog, and the two failure codes flip the toggle back to its
 * previous state. Query results (1 to 4) clear the view's querying flag and stop its query task
 * before updating the screen. OverTimeListener later reads that same flag, so every query outcome
 * has to reset it.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.sync.ErrorMessageHelper;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.jichuActivity;

class BaiduYuanchengMessageHandler extends Handler {

	final BaiduYuanchengView vi;

	BaiduYuanchengMessageHandler(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 153:
			// command succeeded
			if (vi.loadingDialog != null && vi.loadingDialog.isShowing()) {
				vi.loadingDialog.dismiss();
				// Nulling the field makes any later result message skip the dismiss.
				vi.loadingDialog = null;
			}

			if (vi.finishListener != null) {
				vi.finishListener.onDone();
			}
			break;
		case 152:
			// command failed: show the error and revert the switch
			if (vi.loadingDialog != null && vi.loadingDialog.isShowing()) {
				vi.loadingDialog.dismiss();
				vi.loadingDialog = null;
			}
			ErrorMessageHelper.showErrorToast(msg.arg1, vi.context);
			// The switch was toggled before the command went out, so inverting it restores the
			// state shown before the attempt.
			if (vi.toSwitch.isToggleOn()) {
				vi.toSwitch.setToggleOff();
			} else {
				vi.toSwitch.setToggleOn();
			}
			break;
		case 8738:
			// no answer in time: revert the switch
			if (vi.loadingDialog != null && vi.loadingDialog.isShowing()) {
				vi.loadingDialog.dismiss();
				vi.loadingDialog = null;
			}
			if (vi.toSwitch.isToggleOn()) {
				vi.toSwitch.setToggleOff();
			} else {
				vi.toSwitch.setToggleOn();
			}
			break;
		case 1:
			// a server configuration was received
			try {
				vi.querying = false;
				if (vi.queryTask != null) {
					vi.queryTask.setRunning(false);
				}
				// A null or non-YunbaIo obj throws here; the catch below swallows it, and the
				// animation call is then skipped.
				YunbaIo config = (YunbaIo) msg.obj;
				LogUtils.logDebug("==" + config.toString());
				// The configuration name picks its slot: 0 for "baidu_iothub", 1 for "emqx" and 2
				// for "tcpsrv", the same indices ServerSelectListener uses. Any other name fills
				// no slot but still runs the animation.
				if ("baidu_iothub".equals(config.getName())) {	
					vi.baiduConfig = config;
					vi.applyConfig(vi.baiduConfig, 0);
					// Only the "baidu_iothub" entry drives toggleSwitch: an auto_reg of 1 turns it
					// on, and any other value turns it off.
					if (config.getAuto_reg() == 1) {
						vi.toggleSwitch.setToggleOn(false);
					} else {
						vi.toggleSwitch.setToggleOff(false);
					}
				} else if ("emqx".equals(config.getName())) {
					vi.emqxConfig = config;
					vi.applyConfig(vi.emqxConfig, 1);
				} else if ("tcpsrv".equals(config.getName())) {
					vi.tcpsrvConfig = config;
					vi.applyConfig(vi.tcpsrvConfig, 2);
				}
				jichuActivity.startAnimat(vi.baseLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			vi.querying = false;
			if (vi.queryTask != null) {
				vi.queryTask.setRunning(false);
			}
			CustomToast.showCenterToast(vi.context, vi.context.getString(R.string.str_update_your_controller));
			// With dibanbenFinished set, the finish listener runs instead of the animation.
			if (vi.dibanbenFinished) {
				if (vi.finishListener != null) {
					vi.finishListener.onDone();
				}
			} else {
				jichuActivity.startAnimat(vi.baseLayout);
			}
			break;
		case 2:
			vi.querying = false;
			if (vi.queryTask != null) {
				vi.queryTask.setRunning(false);
			}
			ErrorMessageHelper.showErrorToast(msg.arg1, vi.context);
			jichuActivity.startAnimat(vi.baseLayout);
			break;
		case 4:
			vi.querying = false;
			if (vi.queryTask != null) {
				vi.queryTask.setRunning(false);
			}
			CustomToast.showCenterToast(vi.context, vi.context.getString(R.string.StrShiyongYunba));
			if (vi.dibanbenFinished) {
				if (vi.finishListener != null) {
					vi.finishListener.onDone();
				}
			}
			break;

		default:
			break;
		}
	}
}
