/*
 * One-second countdown for KongzhiJuyuwangActivity that stops when connectSuccess is false. Once
 * progress reaches 6, it sends message 8 to messageHandler instead of rescheduling itself.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class KongzhiCountdownTask implements Runnable {
    private final KongzhiJuyuwangActivity activity;

    KongzhiCountdownTask(KongzhiJuyuwangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.connectSuccess) {
            return;
        }
        if (activity.progress >= 6) {
            activity.messageHandler.sendEmptyMessage(8);
            return;
        }
        activity.progress = activity.progress + 1;
        activity.searchHandler.postDelayed(this, 1000L);
    }
}
