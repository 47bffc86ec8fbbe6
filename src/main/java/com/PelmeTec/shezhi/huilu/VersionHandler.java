/*
 * Handles the three outcomes of a version load, 1 for success, 2 for error and 16 for timeout, and
 * runs the same cleanup first for each.
 */
package com.PelmeTec.shezhi.huilu;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class VersionHandler extends Handler {
    final VersionActivity activity;

    VersionHandler(VersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Each case dismisses the progress dialog if it exists and removes the pending
                // delayRunnable from delayHandler, so the timeout count stops and a late code 16
                // is not sent after a result arrived.
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.delayHandler.removeCallbacks(activity.delayRunnable);
                activity.refreshVersionView();
                break;
            case 2:
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.delayHandler.removeCallbacks(activity.delayRunnable);
                // The whole message goes to the error dialog, which reads what it needs from it.
                activity.showErrorDialog(msg);
                break;
            case 16:
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.delayHandler.removeCallbacks(activity.delayRunnable);
                CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
                break;
        }
    }
}
