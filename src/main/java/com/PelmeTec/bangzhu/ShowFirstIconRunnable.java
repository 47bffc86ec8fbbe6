/*
 * Posted 100 ms into YindaoActivity's staggered entrance, it plays the pop-in animation on
 * laobanIcon.
 */
package com.PelmeTec.bangzhu;

class ShowFirstIconRunnable implements Runnable {
    final YindaoActivity activity;

    ShowFirstIconRunnable(YindaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotateyAnimRun(activity.laobanIcon);
    }
}
