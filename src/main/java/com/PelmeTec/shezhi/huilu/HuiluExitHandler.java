package com.PelmeTec.shezhi.huilu;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

/**
 * Result of the upload started by showSelector: 10 is success (leave the screen), 11 and 12 are
 * failures.
 */
class HuiluExitHandler extends Handler {
	final HuiluActivity activity;

	HuiluExitHandler(HuiluActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			// The success toast shows only for a logged-in user, but the screen is left either
			// way.
			if (AppConfig.loggedIn) {
				CustomToast.showCenterToast(activity, activity.getString(R.string.str_configuration_up_succeed));
			}
			AppConfig.autoSync = false;
			activity.finish();
			if (activity.fromHome) {
				activity.exitToHome();
			}
			break;
		case 11:
		// On failure the screen stays open and autoSync is left as it was.
		case 12:
			CustomToast.showCenterToast(activity, activity.getString(R.string.msg_shangchuan_shibai_chongshi));
			break;
		default:
			break;
		}
	}
}
