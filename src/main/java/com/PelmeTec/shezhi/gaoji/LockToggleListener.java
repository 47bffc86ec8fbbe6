package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.ui.SwitchButton;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.PrefsUtil;

class LockToggleListener implements SwitchButton.SwitchCallback {
    final GaojiActivity activity;

    LockToggleListener(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean status) {

        LogUtils.logDebug("onToggle===" + status);

        // Turning the switch on shows signal dialog 2, but only on the vendors that need the permission note. Either way the
        // state is saved.
        if (status) {

            activity.lockShown = true;

            if (activity.isSpecialVendor()) {

                activity.showTipDialog(2);
            }

        } else {

            activity.lockShown = false;
        }


        // Saved under "ISTISHISUOPING" so the choice is kept between sessions.
        PrefsUtil.putBoolean(activity,
                "ISTISHISUOPING", activity.lockShown);
    }

}
