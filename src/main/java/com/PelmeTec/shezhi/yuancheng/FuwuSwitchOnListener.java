/*
 * Switch callback that passes the new on/off state to the activity's showConfirmDialog with
 * selector 1. The sibling switch listener passes selector 2 to the same method.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.ui.SwitchButton;

class FuwuSwitchOnListener implements SwitchButton.SwitchCallback {
    final YuanchengFuwuActivity activity;

    FuwuSwitchOnListener(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.ui.SwitchButton.SwitchCallback
    public void onToggle(boolean on) {
        this.activity.showConfirmDialog(1, on);
    }
}
