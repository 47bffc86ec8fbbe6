package com.PelmeTec.apconfig;

import com.PelmeTec.listener.TabListener;

/**
 * Tab-bar listener for apconfignote1 where only the help action does anything, finishing the
 * activity; the settings and exit callbacks are empty.
 */
class CloseListener implements TabListener {
    private final apconfignote1 activity;

    CloseListener(apconfignote1 activity) {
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
