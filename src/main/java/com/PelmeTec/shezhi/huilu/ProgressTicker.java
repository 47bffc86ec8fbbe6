/*
 * Counts one-second ticks on the activity's handler while pushing is set, and sends message 1 to
 * messageHandler once retryCount reaches pollDelay.
 */
package com.PelmeTec.shezhi.huilu;

class ProgressTicker implements Runnable {
    final TuisongActivity activity;

    ProgressTicker(TuisongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pushing) {
            return;
        }
        // With pollDelay 3 and retryCount 0, three runs each repost after a second, and the fourth
        // run sends message 1.
        if (activity.retryCount == activity.pollDelay) {
            activity.messageHandler.sendEmptyMessage(1);
        } else {
            activity.retryCount++;
            activity.handler.postDelayed(this, 1000);
        }
    }
}
