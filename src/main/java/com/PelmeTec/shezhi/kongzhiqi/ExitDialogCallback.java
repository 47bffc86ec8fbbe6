/*
 * Title-bar listener for ShezhiDidianActivity whose help button resets retryCount to zero and
 * closes the activity; the settings and exit buttons do nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

class ExitDialogCallback implements TabListener {
    final ShezhiDidianActivity activity;

    ExitDialogCallback(ShezhiDidianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.retryCount = 0;
        activity.finish();
    }

    @Override
    public void onSettingsClick() {

    }

    @Override
    public void onExitClick() {

    }
}
