/*
 * Title-bar callbacks for KaiguanListActivity. Help leaves the screen at once in battery mode;
 * otherwise it offers an upload when AppConfig.autoReport is set. Settings opens
 * KaiguanAddSelectActivity with request 8010, which the activity treats as REQUEST_ADD_SENSOR.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;

import app.state.AppConfig;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;

class KaiguanListCallback implements TabListener {
	final KaiguanListActivity activity;

	KaiguanListCallback(KaiguanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHelpClick() {
		if (this.activity.isElectric) {
			this.activity.finish();
		} else {
			if (AppConfig.autoReport) {
				new UploadHelper(this.activity).showConfigUpload();
			} else {
				this.activity.finish();
			}
		}
	}

	@Override
	public void onSettingsClick() {
		Intent intent = new Intent(this.activity, KaiguanAddSelectActivity.class);
		this.activity.startActivityForResult(intent, 8010);
	}

	@Override
	public void onExitClick() {
	}
}
