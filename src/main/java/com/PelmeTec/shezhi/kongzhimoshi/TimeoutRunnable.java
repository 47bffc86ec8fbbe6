package com.PelmeTec.shezhi.kongzhimoshi;

/**
 * Reposts itself every second until removed. When the count reaches 8 it sends message 2; after
 * that reset the count resumes at 1.
 */
class TimeoutRunnable implements Runnable {
    final UnidentifiedActivity activity;

    TimeoutRunnable(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 若超时
        if (activity.timeoutCount == 8) {
            activity.timeoutCount = 0;
            activity.uiHandler.sendEmptyMessage(2);
        }
        activity.handler.postDelayed(this, 1000);
        // Counted after posting. From 0, the ninth run sees 8, about 8 seconds after the first
        // run.
        activity.timeoutCount++;
    }
}
