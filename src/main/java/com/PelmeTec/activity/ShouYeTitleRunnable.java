package com.PelmeTec.activity;

/**
 * Posted by onCreate 20 ms after the views are bound: runs the rest of the startup (setupUi).
 */
class ShouYeTitleRunnable implements Runnable {
    final ShouYeActivity activity;

    ShouYeTitleRunnable(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No guard here: setupUi runs whenever the posted runnable fires.
        activity.setupUi();
    }
}
