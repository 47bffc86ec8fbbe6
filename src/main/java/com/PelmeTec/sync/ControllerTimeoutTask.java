package com.PelmeTec.sync;

import java.util.TimerTask;

/**
 * Reports a timeout (-1) when the controller has not answered within the scheduled delay.
 */
class ControllerTimeoutTask extends TimerTask {
    final RemoteControlToggle owner;

    ControllerTimeoutTask(RemoteControlToggle owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the -1 goes through replyHandler rather than to the UI
        // directly.
        owner.replyHandler.sendEmptyMessage(-1);
    }
}
