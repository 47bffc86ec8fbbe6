/*
 * Timer task that posts message 44974 to the activity's UI handler, which then sets the activity
 * as listener.
 */
package com.PelmeTec.activity;

import java.util.TimerTask;

class DelayedMessage44974Task extends TimerTask {
    final ShouYeActivity activity;

    DelayedMessage44974Task(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(44974);
    }
}
