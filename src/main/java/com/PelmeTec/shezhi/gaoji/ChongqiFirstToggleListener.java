/*
 * Watches the user flipping remoteRebootSwitch. While AppConfig.loggedIn is set, it shows a notice
 * toast and flips the switch back. Otherwise it passes the new state to the activity as command 1.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;

import app.state.AppConfig;

class ChongqiFirstToggleListener implements SwitchButton.SwitchCallback {
    final ControllerChongqiActivity activity;
    ChongqiFirstToggleListener(ControllerChongqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean checked) {
        if (AppConfig.loggedIn) {
            ControllerChongqiActivity controllerChongqiActivity = this.activity;
            CustomToast.showCenterToast(controllerChongqiActivity, controllerChongqiActivity.getResources().getString(R.string.UI_chongqi_yuancheng_tishi_xuxiao));
            // Not allowed in this mode: put the switch back
            if (checked) {
                this.activity.remoteRebootSwitch.setToggleOff();
                return;
            } else {
                this.activity.remoteRebootSwitch.setToggleOn();
                return;
            }
        }
        // Command id 1 is the id that ChongqiMessageHandler (pendingCommand) and ConfirmListener
        // (toggleId) tie to remoteRebootSwitch.
        this.activity.sendCommand(1, checked);
    }
}
