package com.PelmeTec.shezhi.kongzhimoshi;

import java.util.TimerTask;

/**
 * Runs on a Timer thread, so it only posts message 3 to the handler and touches no views.
 */
class PushTimeoutTask extends TimerTask {
    final UnidentifiedActivity activity;

    PushTimeoutTask(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 3 makes UiHandler report success, save the model and then finish.
        activity.uiHandler.sendEmptyMessage(3);
    }
}
