/*
 * Repeating scan step for KaiguanFaxianActivity. Each run either reposts retryTask on iconImage
 * and spins the icon, or acts on the sensor address already found. A found device is packed into
 * an Intent with addr, type and, when non-empty, voicelist. That Intent is either used to open
 * KaiguanShezhiActivity or returned as the result, depending on fromFaxian. If nothing is found in
 * time, an over-time toast is shown and the screen closes.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

class KaiguanFaxianPollTask implements Runnable {
	final KaiguanFaxianActivity activity;

	KaiguanFaxianPollTask(KaiguanFaxianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Polls about 16 times; after 5 tries the wait shrinks by 100 ms per try, down to 400 ms,
		// e.g. try 8 waits 700 ms. A device found before the scan ended (16) is still opened.
		if (this.activity.scanStatus <= 15 || this.activity.sensorAddr != null)
		{
			if (this.activity.sensorAddr == null) {
				int delay = 1000;
				if (this.activity.scanStatus > 5) {
					delay = 1000 - (this.activity.scanStatus - 5) * 100;
					if (delay < 400)
						delay = 400;
				}
				this.activity.iconImage.postDelayed(this.activity.retryTask, delay);
				this.activity.rotateyAnimRun(this.activity.iconImage);
				// The counter is raised after posting, but the posted run only happens after the
				// delay, so it sees the new value.
				this.activity.scanStatus++;
			} else {
				try {
					Intent i1 = new Intent();
					i1.putExtra("addr", this.activity.sensorAddr);
					i1.putExtra("type", this.activity.sensorType);
					LogUtils.logDebug("voicelist==" + this.activity.sensorData);
					if (!StringUtils.isEmpty(this.activity.sensorData)) {
						i1.putExtra("voicelist", this.activity.sensorData);
					}
					// When fromFaxian is set, the Intent goes back to the caller with result code
					// -1 (RESULT_OK) instead of opening the settings screen.
					if (!this.activity.fromFaxian) {
						i1.putExtra("isfaxian", true);
						this.activity.openActivity(KaiguanShezhiActivity.class, i1);
						CustomToast.showCenterToast(this.activity,
								this.activity.getString(R.string.Find_success_please_set_the_sensor_type));
					} else {
						this.activity.setResult(-1, i1);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// finish runs even when building the Intent threw, so no further retry is posted
				// once a device is known.
				this.activity.finish();
			}
		} else {
			CustomToast.showCenterToast(this.activity,
					this.activity.getString(R.string.over_time));
			this.activity.finish();
		}
	}
}
