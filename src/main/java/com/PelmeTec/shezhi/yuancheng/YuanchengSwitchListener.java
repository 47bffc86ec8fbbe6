/*
 * Forwards each toggle of the switch to showConfirmDialog as type 3 with the new state, so the
 * confirmation dialog decides what happens.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.ui.SwitchButton;

class YuanchengSwitchListener implements SwitchButton.SwitchCallback {
    final YuanchengFuwuActivity activity;

    YuanchengSwitchListener(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean on) {
        activity.showConfirmDialog(3, on);
    }
}
