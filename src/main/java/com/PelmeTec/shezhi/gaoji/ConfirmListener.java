/*
 * Runs when a dialog closes and puts the switch chosen by toggleId (1 remote, 2 timed) back to its
 * state before the user's flip, unless the activity is busy.
 */
package com.PelmeTec.shezhi.gaoji;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnDismissListener {
    final ControllerChongqiActivity activity;
    final int toggleId;
    final boolean checkedState;

    ConfirmListener(ControllerChongqiActivity activity, int toggleId, boolean checkedState) {
        this.activity = activity;
        this.toggleId = toggleId;
        this.checkedState = checkedState;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // While busy is set the flip is left as it is; toggleId values other than 1 and 2 also
        // change nothing.
        if (this.activity.busy) {
            return;
        }
        if (this.toggleId == 1) {
            // checkedState is the new state, so true is undone by turning the switch off and false
            // by turning it on.
            if (this.checkedState) {
                this.activity.remoteRebootSwitch.setToggleOff();
                return;
            } else {
                this.activity.remoteRebootSwitch.setToggleOn();
                return;
            }
        }
        if (this.toggleId == 2) {
            if (this.checkedState) {
                this.activity.timedRebootSwitch.setToggleOff();
                return;
            } else {
                this.activity.timedRebootSwitch.setToggleOn();
                return;
            }
        }
    }
}
