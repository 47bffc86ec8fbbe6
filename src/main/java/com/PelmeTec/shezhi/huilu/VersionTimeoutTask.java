/*
 * Runs once a second while loading, counting up to timeoutSeconds and then sending code 16 to the
 * handler.
 */
package com.PelmeTec.shezhi.huilu;

class VersionTimeoutTask implements Runnable {
    final VersionActivity activity;

    VersionTimeoutTask(VersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once loading is cleared, the count resets for the next load and no repost is made.
        if (!activity.loading) {
            activity.loadCount = 0;
            if (activity.progressDialog != null) activity.progressDialog.dismiss();
        } else if (activity.loadCount >= activity.timeoutSeconds) {
            activity.handler.sendEmptyMessage(16);
        } else {
            activity.delayHandler.postDelayed(activity.delayRunnable, 1000);
            activity.loadCount++;
        }
    }
}
