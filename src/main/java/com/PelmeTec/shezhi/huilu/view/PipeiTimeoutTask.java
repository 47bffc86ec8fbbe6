/*
 * Timer task that posts empty message 6 to the owner's handler, which PipeiHandlerCallback handles
 * by calling showFailure.
 */
package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

class PipeiTimeoutTask extends TimerTask {

    final DialoDianshiYaokongPipeiView owner;

    PipeiTimeoutTask(DialoDianshiYaokongPipeiView host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(6);
    }
}
