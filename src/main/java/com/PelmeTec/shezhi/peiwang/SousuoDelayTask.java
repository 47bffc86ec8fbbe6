/*
 * Timer task that sends message 8 to the search screen's handler, which then shows and animates
 * the start button.
 */
package com.PelmeTec.shezhi.peiwang;

import java.util.TimerTask;

class SousuoDelayTask extends TimerTask {
    final SousuoHandler owner;

    SousuoDelayTask(SousuoHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        owner.owner.handler.sendEmptyMessage(8);
    }
}
