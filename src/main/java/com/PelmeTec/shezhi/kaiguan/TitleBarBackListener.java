/*
 * Back button of KaiguanListActivity's title bar. In battery mode it goes back at once; otherwise,
 * pending AppConfig.autoReport changes show the upload prompt instead of going back.
 */
package com.PelmeTec.shezhi.kaiguan;

import app.state.AppConfig;

import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;

class TitleBarBackListener implements TitleBarUI.TitleBarListener {
	final KaiguanListActivity activity;

	TitleBarBackListener(KaiguanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onZhuangTaiClick() {
		if (this.activity.isElectric) {
			this.activity.titleBar.goBack();
		} else {
			if (AppConfig.autoReport) {
				new UploadHelper(this.activity).showConfigUpload();
			} else {
				this.activity.titleBar.goBack();
			}
		}
	}
}
