/*
 * Runs on the UI thread when the wait times out: it closes the loading dialog if one exists and
 * shows the over_time message as a centered toast. Any exception is printed, not thrown.
 */
package com.PelmeTec.shezhi.huilu.view;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class OverTimeRunnable implements Runnable {
    final OverTimeTask task;

    OverTimeRunnable(OverTimeTask overtimetask) {
        task = overtimetask;
    }

    @Override
    public void run() {
        try {
            if (task.view.loadingDialog != null) {
                task.view.loadingDialog.dismiss();
            }
            CustomToast.showCenterToast(task.view.context,
                    task.view.context.getString(R.string.over_time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
