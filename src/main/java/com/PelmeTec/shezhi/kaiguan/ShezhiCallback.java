/*
 * Tab bar listener for the switch settings screen: help finishes the screen and then calls
 * openFaxianListIfNeeded, settings validates and saves, and exit does nothing.
 */
package com.PelmeTec.shezhi.kaiguan;

import com.PelmeTec.listener.TabListener;

class ShezhiCallback implements TabListener {
    final KaiguanShezhiActivity activity;

    ShezhiCallback(KaiguanShezhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
        activity.openFaxianListIfNeeded();
    }

    @Override
    public void onSettingsClick() {
        activity.validateAndSave();
    }

    @Override
    public void onExitClick() {
    }
}
