/*
 * Watches the user flipping timedRebootSwitch. While AppConfig.loggedIn is set, it shows a notice
 * toast and flips the switch back. Otherwise it passes the new state to the activity as command 2.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;

import app.state.AppConfig;

class ChongqiSecondToggleListener implements SwitchButton.SwitchCallback {
    final ControllerChongqiActivity activity;
    ChongqiSecondToggleListener(ControllerChongqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean checked) {
        if (AppConfig.loggedIn) {
            ControllerChongqiActivity controllerChongqiActivity = this.activity;
            CustomToast.showCenterToast(controllerChongqiActivity, controllerChongqiActivity.getResources().getString(R.string.UI_chongqi_yuancheng_tishi_xuxiao));
            // Not allowed in this mode: put the switch back
            if (checked) {
                this.activity.timedRebootSwitch.setToggleOff();
                return;
            } else {
                this.activity.timedRebootSwitch.setToggleOn();
                return;
            }
        }
        // Command id 2 is the id that ChongqiMessageHandler (pendingCommand) and ConfirmListener
        // (toggleId) tie to timedRebootSwitch.
        this.activity.sendCommand(2, checked);
    }
}
