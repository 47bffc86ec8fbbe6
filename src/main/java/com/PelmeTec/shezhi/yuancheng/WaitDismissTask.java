/*
 * Timer task that posts message 8738 to the activity's handler, ending the waiting dialog on the
 * main thread.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class WaitDismissTask extends TimerTask {
    final DialogConfirmListener owner;

    WaitDismissTask(DialogConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.handler.sendEmptyMessage(8738);
    }
}
