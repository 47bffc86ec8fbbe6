/*
 * Same self-rescheduling loop as the ShezhiDuishiActivity tasks, but it is keyed on busy and stops
 * on an exact count of 15, which it checks before incrementing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;

/**
 * 每秒检查一次：计数到 15 时发送消息 1，否则计数加一并继续等待。
 */
class GenggaiMimaCountdownTask implements Runnable {

    private final ShezhiGenggaiMima activity;

    GenggaiMimaCountdownTask(ShezhiGenggaiMima activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.busy) {
            return;
        }
        // Starting from 0, the sixteenth run, about fifteen seconds after the first, posts message
        // 1.
        if (Constants.countdown == 15) {
            activity.resultHandler.sendEmptyMessage(1);
            return;
        }
        Constants.countdown = Constants.countdown + 1;
        activity.mainHandler.postDelayed(this, 1000);
    }
}
