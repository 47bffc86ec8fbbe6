/*
 * Tab bar callbacks for TuisongActivity: the help button closes the screen, settings calls
 * pushSelected, and exit does nothing.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

class TuisongListener implements TabListener {
    final TuisongActivity activity;

    TuisongListener(TuisongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.pushSelected();
    }

    @Override
    public void onExitClick() {
    }
}
