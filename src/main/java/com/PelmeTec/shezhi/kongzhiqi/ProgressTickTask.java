/*
 * Ticks every 200 ms during a download until searchStopped is set, sending code 11 to the message
 * handler on each tick. Every fifth tick raises Constants.pollTick by one, about once a second;
 * once it is 15, about 15 s in, it resets to 0 and sends code 4 instead of reposting.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.belvira.icontrol.utilities.Constants;

class ProgressTickTask implements Runnable {
    final KongzhiJuyuwangActivity activity;

    ProgressTickTask(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.activity.searchStopped) {
            return;
        }
        if (Constants.pollTick == 15) {
            Constants.pollTick = 0;
            this.activity.messageHandler.sendEmptyMessage(4);
            return;
        }
        this.activity.searchHandler.postDelayed(this, 200L);
        this.activity.tickCount++;
        if (this.activity.tickCount >= 5) {
            Constants.pollTick++;
            this.activity.tickCount = 0;
        }
        this.activity.messageHandler.sendEmptyMessage(11);
    }
}
