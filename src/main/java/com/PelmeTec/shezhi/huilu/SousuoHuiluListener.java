/*
 * Tab bar callbacks for SousuoHuiluActivity: the help button closes the screen, settings calls
 * reloadData, and exit does nothing.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

class SousuoHuiluListener implements TabListener {
    final SousuoHuiluActivity activity;

    SousuoHuiluListener(SousuoHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.reloadData();
    }

    @Override
    public void onExitClick() {
    }
}
