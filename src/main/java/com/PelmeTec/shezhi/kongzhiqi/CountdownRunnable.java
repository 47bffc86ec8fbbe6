/*
 * Ticks the shared static Constants.elapsedSeconds once a second by reposting itself on
 * mainHandler. At 20 it resets the count and sends message 0 to toastHandler.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;

class CountdownRunnable implements Runnable {

    final ShezhiHuifuActivity activity;

    CountdownRunnable(ShezhiHuifuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 每秒计数一次，满20次后通知处理
        if (Constants.elapsedSeconds >= 20) {
            // Resetting here lets the next countdown start from 0. No repost follows, so the loop
            // ends, and a count already at 20 or more ends it on the first run.
            Constants.elapsedSeconds = 0;
            activity.toastHandler.sendEmptyMessage(0);
        } else {
            activity.mainHandler.postDelayed(this, 1000);
            Constants.elapsedSeconds++;
        }
    }
}
