package com.PelmeTec.activity;

import com.PelmeTec.ui.TitleBarUI;

class ShouYeTitleLeftListener implements TitleBarUI.TitleBarListener {
    final ShouYeActivity activity;
    ShouYeTitleLeftListener(ShouYeActivity a) { activity = a; }
    /**
     * The left title button (the status icon) passes 1 to markDeviceTimeout.
     */
    @Override
    public void onZhuangTaiClick() { activity.markDeviceTimeout(1); }
}
