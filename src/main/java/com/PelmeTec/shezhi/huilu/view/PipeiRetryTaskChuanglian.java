package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

/**
 * 窗帘定时任务，延时后通知 handler 未收到反馈。
 */
class PipeiRetryTaskChuanglian extends TimerTask {

    /**
     * Posts message 5 when no feedback arrives in time.
     */
    final DiandongChuanglianView owner;

    PipeiRetryTaskChuanglian(DiandongChuanglianView host) {
        owner = host;
    }

    @Override
    public void run() {
        // This runs on the Timer thread, so it only posts to the handler and does not touch views.
        owner.handler.sendEmptyMessage(5);
    }
}
