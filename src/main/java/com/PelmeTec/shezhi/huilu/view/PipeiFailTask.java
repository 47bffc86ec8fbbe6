/*
 * Timer task that posts empty message 2 to the owner's handler. In PipeiHandlerCallback, that
 * message leads to showError(false), because arg1 stays 0.
 */
package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

class PipeiFailTask extends TimerTask {

    final DialoDianshiYaokongPipeiView owner;

    PipeiFailTask(DialoDianshiYaokongPipeiView host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(2);
    }
}
