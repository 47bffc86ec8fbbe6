package com.PelmeTec.shezhi.huilu;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

/**
 * Ends an infrared learn (operationCode 0x14) or position delete (0x04): message 1 carries the
 * device's answer in operationState (1 = done), message 2 is the timeout.
 */
class ResultHandler extends Handler {
	final HuiluXiangqingActivity activity;

	ResultHandler(HuiluXiangqingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the first of the answer (1) and the timeout (2) ends the operation. Whichever comes
		// later is dropped.
		if (!activity.operating) {
			return;
		}
		activity.operating = false;
		// Stops the progress task so it does not run after the result.
		activity.handler.removeCallbacks(activity.progressTask);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		int text;
		if (msg.what == 2) {
			text = R.string.over_time;
		} else if (activity.operationState == 1) {
			text = activity.operationCode == 0x04 ? R.string.StrShanchuChenggong : R.string.UI_BaocunChenggong;
			// The position list is redrawn only on success.
			activity.positionAdapter.notifyDataSetChanged();
		} else {
			text = R.string.StrCaozuoShibaiChongshi;
		}
		CustomToast.showCenterToast(activity, activity.getString(text));
	}
}
