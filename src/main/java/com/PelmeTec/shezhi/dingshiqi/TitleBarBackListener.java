/*
 * Handles the title bar's left button. When AppConfig.autoUpdate is set, as SensorToggleListener
 * does after saving a sensor, it shows the config upload prompt instead of leaving. Otherwise it
 * calls titleBar.goBack().
 */
package com.PelmeTec.shezhi.dingshiqi;

import app.state.AppConfig;

import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;

class TitleBarBackListener implements TitleBarUI.TitleBarListener {
    final DingshiqiListActivity activity;

    TitleBarBackListener(DingshiqiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZhuangTaiClick() {

        if (AppConfig.autoUpdate) {

            UploadHelper uploadHelper = new UploadHelper(
                    activity);
            uploadHelper.showConfigUpload();
        } else {
            activity.titleBar.goBack();
        }
    }

}
