/*
 * Timer task that posts message 11 to the activity's handler, which then clears the stored
 * isController_YC flag on the main thread.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class ControllerFlagResetTask extends TimerTask {
    final YuanchengFuwuActivity activity;

    ControllerFlagResetTask(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(11);
    }
}
