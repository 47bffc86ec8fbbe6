/*
 * Title-bar listener for the binding screen: the left-button callback closes the owning activity,
 * and the settings and exit callbacks do nothing.
 */
package com.PelmeTec.shezhi.peiwang;

import com.PelmeTec.listener.TabListener;

class BangdingFinishListener implements TabListener {
    final BangdingActivity owner;

    BangdingFinishListener(BangdingActivity activity) {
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
