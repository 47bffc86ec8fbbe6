/*
 * Tab bar callbacks for TianjiaHuiluActivity: the help button closes the screen, settings calls
 * saveChannel, and exit does nothing.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

class TianjiaHuiluListener implements TabListener {
    final TianjiaHuiluActivity activity;

    TianjiaHuiluListener(TianjiaHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.saveChannel();
    }

    @Override
    public void onExitClick() {
    }
}
