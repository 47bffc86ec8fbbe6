/*
 * Timer task that posts message 9 to the service activity's handler, so the delayed step runs
 * through the handler rather than on the timer thread.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class FuwuDelayTask extends TimerTask {
    final YuanchengFuwuActivity activity;

    FuwuDelayTask(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.handler.sendEmptyMessage(9);
    }
}
