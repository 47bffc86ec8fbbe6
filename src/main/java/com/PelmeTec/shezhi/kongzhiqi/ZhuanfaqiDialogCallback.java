package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

/**
 * Tab bar listener for ZhuanfaqiXiangqingActivity: help closes the activity, settings opens its
 * save dialog, and exit does nothing.
 */
class ZhuanfaqiDialogCallback implements TabListener {

    private final ZhuanfaqiXiangqingActivity activity;

    ZhuanfaqiDialogCallback(ZhuanfaqiXiangqingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.showSaveDialog();
    }

    @Override
    public void onExitClick() {
    }
}
