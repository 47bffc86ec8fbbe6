/*
 * Dismiss listener that puts a switch back to its state before the user touched it, unless the
 * activity is busy sending that change. Type 1 maps to remoteCtrlSwitch, 2 to dataCollectSwitch
 * and 3 to extraSwitch. An enable request is undone by turning the switch off, a disable request
 * by turning it on.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.content.DialogInterface;

class DismissToggleRestorer implements DialogInterface.OnDismissListener {
    final YuanchengFuwuActivity activity;
    final boolean enable;
    final int type;

    DismissToggleRestorer(YuanchengFuwuActivity activity, int type, boolean enable) {
        this.activity = activity;
        this.type = type;
        this.enable = enable;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (activity.busy) return;
        if (type == 1) {
            if (enable) {
                activity.remoteCtrlSwitch.setToggleOff();
            } else {
                activity.remoteCtrlSwitch.setToggleOn();
            }
        } else if (type == 2) {
            if (enable) {
                activity.dataCollectSwitch.setToggleOff();
            } else {
                activity.dataCollectSwitch.setToggleOn();
            }
        } else if (type == 3) {
            if (enable) {
                activity.extraSwitch.setToggleOff();
            } else {
                activity.extraSwitch.setToggleOn();
            }
        }
    }
}
