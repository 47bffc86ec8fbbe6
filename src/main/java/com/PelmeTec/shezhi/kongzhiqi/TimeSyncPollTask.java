/*
 * Polls once a second while ShezhiDuishiActivity is connected. Each run reposts itself on
 * mainHandler and increments the shared Constants.timeoutCounter. It stops and resets the counter
 * as soon as connected is false, which TimeSyncHandler sets on every message.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;

class TimeSyncPollTask implements Runnable {
    final ShezhiDuishiActivity activity;

    TimeSyncPollTask(ShezhiDuishiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.connected) {
            Constants.timeoutCounter = 0;
            return;
        } else {
            // The counter starts at 0, so the eleventh run, about ten seconds after the first,
            // sends message 4 to resultHandler instead of reposting.
            if (Constants.timeoutCounter >= 10) {
                Constants.timeoutCounter = 0;
                activity.resultHandler.sendEmptyMessage(4);
                return;
            }

            // 循环调用
            activity.mainHandler.postDelayed(this, 1000);
            Constants.timeoutCounter++;
            LogUtils.logDebug("============shezhi_Duishi_act=================" + Constants.timeoutCounter);
        }
    }
}
