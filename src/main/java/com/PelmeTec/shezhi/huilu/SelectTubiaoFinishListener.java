/*
 * Tab bar callbacks for SelectTubiaoActivity: the help button closes the screen, while the
 * settings and exit buttons do nothing.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

class SelectTubiaoFinishListener implements TabListener {
    final SelectTubiaoActivity activity;

    SelectTubiaoFinishListener(SelectTubiaoActivity activity) {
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
