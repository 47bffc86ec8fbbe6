/*
 * Runs once on the Timer thread and sends code 8 to the activity's handler, so the empty-state
 * update runs in handleMessage.
 */
package com.PelmeTec.shezhi.dingshiqi;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final RefreshHandler handler;

    RefreshTimerTask(RefreshHandler handler) {
        this.handler = handler;
    }
    @Override
    public void run() {


        this.handler.activity.handler.sendEmptyMessage(8);
    }

}
