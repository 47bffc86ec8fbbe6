/*
 * Handles the title bar's onZhuangTaiClick on the Zhuanfaqi settings screen: while
 * AppConfig.autoStart is set it shows an upload error with the StrZhuanfapeizhiShangchuan message
 * instead of leaving; otherwise the title bar goes back.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import app.state.AppConfig;

class TitleBarBackListener implements TitleBarUI.TitleBarListener {
    final ShezhiZhuanfaqiActivity activity;

    TitleBarBackListener(ShezhiZhuanfaqiActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.ui.TitleBarUI.TitleBarListener
    public void onZhuangTaiClick() {
        if (AppConfig.autoStart) {
            new UploadHelper(this.activity).showUploadError(this.activity.getResources().getString(R.string.StrZhuanfapeizhiShangchuan));
        } else {
            this.activity.titleBar.goBack();
        }
    }
}
