package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

/**
 * Help closes the screen; settings confirms the replacement.
 */
class TihuanHuiluListener implements TabListener {
    final TihuanHuiluActivity activity;

    TihuanHuiluListener(TihuanHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.confirmReplace();
    }

    @Override
    public void onExitClick() {
    }
}
