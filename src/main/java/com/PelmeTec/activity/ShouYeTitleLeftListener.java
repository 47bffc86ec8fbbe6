package com.PelmeTec.activity;

import com.PelmeTec.ui.TitleBarUI;

class ShouYeTitleLeftListener implements TitleBarUI.TitleBarListener {
    final ShouYeActivity activity;
    ShouYeTitleLeftListener(ShouYeActivity a) { activity = a; }
    /**
     * The left title button opens the menu, passing 1 to showMenu.
     */
    @Override
    public void onZhuangTaiClick() { activity.markDeviceTimeout(1); }
}
