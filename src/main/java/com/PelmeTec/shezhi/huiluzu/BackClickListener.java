/*
 * Handles the title bar's back action on the group list screen. When AppConfig.autoSave is set, it
 * raises both fragments' data flags and shows the config upload prompt; otherwise it goes back
 * through the title bar.
 */
package com.PelmeTec.shezhi.huiluzu;

import app.state.AppConfig;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;

class BackClickListener implements TitleBarUI.TitleBarListener {
    final HuiluZulistActivity activity;

    BackClickListener(HuiluZulistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZhuangTaiClick() {
        if (AppConfig.autoSave) {
            DengguangFragment.dataReady = true;
            ChangyongFragment.dataLoaded = true;
            new UploadHelper(activity).showConfigUpload();
            // Returning here skips goBack, so the screen stays open.
            return;
        }
        activity.titleBar.goBack();
    }
}
