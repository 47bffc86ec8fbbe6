/*
 * Handles the title bar's status button on the scene list: with changes pending it sets the
 * fragments' refresh flags and shows the upload prompt, and otherwise it calls the title bar's
 * goBack.
 */
package com.PelmeTec.shezhi.changjing;

import app.state.AppConfig;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.belvira.tools.DeviceUtils;

/**
 * Title bar back listener for ChangjingListActivity zhuangtai.
 */
class TitleBackListener implements TitleBarUI.TitleBarListener {
    final ChangjingListActivity activity;

    TitleBackListener(ChangjingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZhuangTaiClick() {
        // Same flags as the list's other back handlers, but the else branch calls
        // titleBar.goBack() instead of finish().
        if (AppConfig.autoRetry) {
            ChangjingFragment.dirty = true;
            ChangyongFragment.dataLoaded = true;
            if (DeviceUtils.isTablet(activity)) {
                DengguangFragment.dataReady = true;
            }
            new UploadHelper(activity).showConfigUpload();
        } else {
            activity.titleBar.goBack();
        }
    }
}
