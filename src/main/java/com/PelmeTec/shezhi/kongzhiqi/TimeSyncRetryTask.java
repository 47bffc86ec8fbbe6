/*
 * Same loop as DuishiCountdownTask, on the same activity and the same static Constants.countdown,
 * except that it sends message 3. From 0 it fires on the sixth run, about five seconds after the
 * first.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;

/**
 * 每秒检查一次：计数达到 5 后发送消息 3，否则计数加一并继续等待。
 */
class TimeSyncRetryTask implements Runnable {

    private final ShezhiDuishiActivity activity;

    TimeSyncRetryTask(ShezhiDuishiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.waiting) {
            return;
        }
        if (Constants.countdown >= 5) {
            activity.resultHandler.sendEmptyMessage(3);
            return;
        }
        Constants.countdown = Constants.countdown + 1;
        activity.mainHandler.postDelayed(this, 1000);
    }
}
