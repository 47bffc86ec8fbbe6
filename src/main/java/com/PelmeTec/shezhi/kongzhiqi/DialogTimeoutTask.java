/*
 * Runs as a timer task and sends message 4 to the result handler only while the activity's
 * progress dialog exists and is showing; otherwise it does nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import java.util.TimerTask;

class DialogTimeoutTask extends TimerTask {
    final ShezhiUpdataIPStartActivity activity;

    DialogTimeoutTask(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {
            return;
        }
        this.activity.resultHandler.sendEmptyMessage(4);
    }
}
