/*
 * Counts up to 30 one-second ticks while the activity waits for an update, reposting itself each
 * second; on reaching 30 it sends message 0 to the result handler instead.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class DialogCountdownTask implements Runnable {
    final ShezhiUpdataIPStartActivity activity;

    DialogCountdownTask(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Once waiting has ended, the counter resets and any showing progress dialog is dismissed,
        // which ends the chain.
        if (!this.activity.waitingUpdate) {
            this.activity.tickCount = 0;
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
                return;
            }
            return;
        }
        if (this.activity.tickCount >= 30) {
            this.activity.resultHandler.sendEmptyMessage(0);
            return;
        }
        // Reposts countdownTask, which is this same task.
        this.activity.mainHandler.postDelayed(this.activity.countdownTask, 1000L);
        this.activity.tickCount++;
    }
}
