/*
 * Shows the over_time toast when the loading task reports a timeout, or when the activity still
 * has initialized set. ChongqiMessageHandler clears that flag on codes 65537 and 65538.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class ChongqiOverTimeListener implements LoadingTask.ResultListener {
    final ControllerChongqiActivity activity;

    ChongqiOverTimeListener(ControllerChongqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean timedOut) {
        if (timedOut || this.activity.initialized) {
            ControllerChongqiActivity controllerChongqiActivity = this.activity;
            CustomToast.showCenterToast(controllerChongqiActivity, controllerChongqiActivity.getResources().getString(R.string.over_time));
        }
    }
}
