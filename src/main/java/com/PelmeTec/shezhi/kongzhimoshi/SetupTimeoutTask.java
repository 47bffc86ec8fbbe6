package com.PelmeTec.shezhi.kongzhimoshi;

import java.util.TimerTask;

/**
 * Runs on a Timer thread, so it only posts message 3 to the handler and touches no views.
 */
class SetupTimeoutTask extends TimerTask {
    final UnidentifiedActivity activity;

    SetupTimeoutTask(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resultHandler.sendEmptyMessage(3);
    }
}
