/*
 * Timer tick that posts a CountdownRunnable onto the verify button, so each countdown step runs on
 * the UI thread.
 */
package com.PelmeTec.view;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final DialogZhuceView dialogView;

    CountdownTask(DialogZhuceView view) {
        dialogView = view;
    }

    @Override
    public void run() {
        dialogView.verifyButton.post(new CountdownRunnable(this));
    }
}
