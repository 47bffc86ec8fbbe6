/*
 * Tab bar listener for ShezhiDuishiActivity: the help button closes the activity, while the
 * settings and exit buttons do nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

class DuishiDialogCallback implements TabListener {

    private final ShezhiDuishiActivity activity;

    DuishiDialogCallback(ShezhiDuishiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onExitClick() {
    }
}
