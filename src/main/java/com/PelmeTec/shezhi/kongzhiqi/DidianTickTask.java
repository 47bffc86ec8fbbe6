/*
 * One-second ticker for ShezhiDidianActivity that stops rescheduling once loading is false.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class DidianTickTask implements Runnable {
    private final ShezhiDidianActivity activity;

    DidianTickTask(ShezhiDidianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.loading) {
            return;
        }
        // After a reset to 0, the counter is incremented to 1, so message 2 follows every sixth
        // tick.
        if (activity.progressState == 6) {
            activity.progressState = 0;
            activity.resultHandler.sendEmptyMessage(2);
        }
        activity.delayHandler.postDelayed(this, 1000L);
        activity.progressState = activity.progressState + 1;
    }
}
