/*
 * Tab bar listener for ShezhiGujianActivity: help closes the activity, while settings and exit do
 * nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

class GujianDialogCallback implements TabListener {

    private final ShezhiGujianActivity activity;

    GujianDialogCallback(ShezhiGujianActivity activity) {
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
