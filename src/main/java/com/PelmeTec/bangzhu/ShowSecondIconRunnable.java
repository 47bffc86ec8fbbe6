/*
 * Final step of YindaoActivity's staggered entrance, posted at 200 ms: it pops in laosijiIcon and
 * only then binds the click and touch listeners.
 */
package com.PelmeTec.bangzhu;

class ShowSecondIconRunnable implements Runnable {
    final YindaoActivity activity;

    ShowSecondIconRunnable(YindaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotateyAnimRun(activity.laosijiIcon);
        activity.bindListeners();
    }
}
