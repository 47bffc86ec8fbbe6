/*
 * Result listener for a loading task that shows the over-time toast when the task reports success
 * or the activity is still marked as connecting. Otherwise it stays silent.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class OverTimeListener implements LoadingTask.ResultListener {
    final YuanchengFuwuActivity activity;

    OverTimeListener(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success || activity.connecting) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
        }
    }
}
