/*
 * Tab bar listener for ShezhiZhuanfaqiActivity. Help leaves the screen unless AppConfig.autoStart
 * is set, settings opens the add dialog, and exit does nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import app.state.AppConfig;
import com.PelmeTec.sync.UploadHelper;
import com.pelmetec.R;

class ZhuanfaqiFinishListener implements com.PelmeTec.listener.TabListener {
    private final ShezhiZhuanfaqiActivity activity;

    ZhuanfaqiFinishListener(ShezhiZhuanfaqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        // Unsaved forwarder changes: ask to upload the configuration instead of leaving
        if (AppConfig.autoStart) {
            // The activity stays open, and only the upload prompt with the
            // StrZhuanfapeizhiShangchuan text is shown.
            new UploadHelper(activity)
                    .showUploadError(activity.getResources()
                            .getString(R.string.StrZhuanfapeizhiShangchuan));
        } else {
            activity.finish();
        }
    }

    @Override
    public void onSettingsClick() {
        activity.showAddDialog();
    }

    @Override
    public void onExitClick() {
    }
}
