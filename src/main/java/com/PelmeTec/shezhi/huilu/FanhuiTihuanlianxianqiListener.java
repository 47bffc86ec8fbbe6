package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

/**
 * Help closes the screen; settings confirms the replacement.
 */
class FanhuiTihuanlianxianqiListener implements TabListener {
    final TihuanHuiluActivity activity;

    FanhuiTihuanlianxianqiListener(TihuanHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        // Validation and saving happen in validateAndSave. This listener does not finish the
        // screen itself.
        activity.validateAndSave();
    }

    @Override
    public void onExitClick() {
    }
}
