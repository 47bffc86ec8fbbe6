/*
 * Timer task that, when it fires on the timer thread, posts an OverTimeRunnable to the title view
 * so the timeout handling runs on the UI thread.
 */
package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

class OverTimeTask extends TimerTask {
    final WenkongqiDialogViewNew view;

    OverTimeTask(WenkongqiDialogViewNew wd) {
        view = wd;
    }

    @Override
    public void run() {
        view.titleText.post(new OverTimeRunnable(this));
    }
}
