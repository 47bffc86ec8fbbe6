/*
 * Title-bar listener for the configuration selection screen: the left-button callback closes the
 * owning activity; the settings and exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.peiwang;

import com.PelmeTec.listener.TabListener;

class PeizhiSelectFinishListener implements TabListener {
    final PeizhiSelectActivity owner;

    PeizhiSelectFinishListener(PeizhiSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onHelpClick() {
        owner.finish();
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onExitClick() {
    }
}
