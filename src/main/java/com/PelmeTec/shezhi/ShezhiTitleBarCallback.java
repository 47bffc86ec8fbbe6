/*
 * Title bar listener for the settings menu: onHelpClick and onSettingsClick both close the
 * activity, while onExitClick does nothing.
 */
package com.PelmeTec.shezhi;

import com.PelmeTec.listener.TabListener;

class ShezhiTitleBarCallback implements TabListener {
    final ShezhiActivity activity;

    ShezhiTitleBarCallback(ShezhiActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.finish();
    }

    @Override
    public void onExitClick() {
    }
}
