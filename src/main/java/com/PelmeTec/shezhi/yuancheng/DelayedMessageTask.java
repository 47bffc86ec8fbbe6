/*
 * Timer task that posts message 61680 to the activity's handler, so the delayed work runs through
 * the handler rather than on the timer thread.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
    final YuanchengActivity activity;

    DelayedMessageTask(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.handler.sendEmptyMessage(61680);
    }
}
