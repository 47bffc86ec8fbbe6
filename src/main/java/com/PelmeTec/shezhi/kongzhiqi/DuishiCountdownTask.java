/*
 * Self-rescheduling timeout loop for ShezhiDuishiActivity. The count lives in the shared static
 * Constants.countdown, so the loop starts from whatever value that holds. Setting waiting to false
 * ends the loop without sending anything.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;

/**
 * 每秒检查一次：计数达到 5 后发送消息 1，否则计数加一并继续等待。
 */
class DuishiCountdownTask implements Runnable {

    private final ShezhiDuishiActivity activity;

    DuishiCountdownTask(ShezhiDuishiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.waiting) {
            return;
        }
        // Starting from 0, runs one to five each add one and repost, so the sixth run, about five
        // seconds after the first, sends message 1.
        if (Constants.countdown >= 5) {
            activity.resultHandler.sendEmptyMessage(1);
            return;
        }
        Constants.countdown = Constants.countdown + 1;
        activity.mainHandler.postDelayed(this, 1000);
    }
}
