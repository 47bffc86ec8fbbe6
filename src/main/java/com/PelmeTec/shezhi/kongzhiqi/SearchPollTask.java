/*
 * Repeats a UDP search every 2 s, re-registering the activity as result listener each time, until
 * resetPending is set. Constants.pollTick counts the searches; once it is 10, after about 20 s, it
 * resets to 0 and sends code 6 instead of searching again.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import app.callback.DeviceResultListener;
import com.belvira.icontrol.utilities.Constants;

class SearchPollTask implements Runnable {
    final KongzhiJuyuwangActivity activity;

    SearchPollTask(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.activity.resetPending) {
            return;
        }
        if (Constants.pollTick == 10) {
            Constants.pollTick = 0;
            this.activity.messageHandler.sendEmptyMessage(6);
            return;
        }
        this.activity.searchHandler.postDelayed(this, 2000L);
        this.activity.udpController.setListener((DeviceResultListener) this.activity);
        this.activity.udpController.startSearch();
        Constants.pollTick++;
    }
}
