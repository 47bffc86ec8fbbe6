package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

/**
 * Notifies the handler that the operation timed out.
 */
class ChuanglianRetryTask extends TimerTask {

    /**
     * Posts message 3, the timeout toast, to the handler.
     */
    final DiandongChuanglianView owner;

    ChuanglianRetryTask(DiandongChuanglianView host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(3);
    }
}
