/*
 * Timer task that posts message 2 to the controller's handler, which runs the timeout path on the
 * handler's thread.
 */
package com.PelmeTec.shezhi.kongzhimoshi.dialog;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final ModeTestController owner;

    TimeoutTask(ModeTestController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(2);
    }
}
