/*
 * Timer task that posts 1010, which makes ConfigHandler close the progress dialog and finish the
 * push.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class DelayCloseTask extends TimerTask {
    final PushManager owner;

    DelayCloseTask(PushManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.sendEmptyMessage(1010);
    }
}
