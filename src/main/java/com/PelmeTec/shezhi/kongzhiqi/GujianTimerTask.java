/*
 * Reposts itself every second through mainHandler, using activity.queryPosition as its counter.
 */
package com.PelmeTec.shezhi.kongzhiqi;

/** 每秒计数一次，满 15 次时发送消息 2 并重新计数。 */
class GujianTimerTask implements Runnable {

    private final ShezhiGujianActivity activity;

    GujianTimerTask(ShezhiGujianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check comes before the increment. From 0, the sixteenth run sends message 2 and
        // leaves the counter at 1, so later messages follow every fifteen runs.
        if (activity.queryPosition == 15) {
            activity.queryPosition = 0;
            activity.resultHandler.sendEmptyMessage(2);
        }
        activity.mainHandler.postDelayed(this, 1000);
        activity.queryPosition++;
    }
}
