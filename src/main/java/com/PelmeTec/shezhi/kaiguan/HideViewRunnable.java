/*
 * Runnable that reloads the activity's sensor info and then hides its progress bar; it changes
 * views, so it must run on the UI thread.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.view.View;

class HideViewRunnable implements Runnable {
    final KaiguanShezhiActivity activity;

    HideViewRunnable(KaiguanShezhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSensorInfo();
        activity.progressBar.setVisibility(View.GONE);
    }
}
