/*
 * Timer task that posts message 44975 to the activity's UI handler, which then refreshes the
 * battery state.
 */
package com.PelmeTec.activity;

import java.util.TimerTask;

class DelayedMessage44975Task extends TimerTask {
    final ShouYeActivity activity;

    DelayedMessage44975Task(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(44975);
    }
}
