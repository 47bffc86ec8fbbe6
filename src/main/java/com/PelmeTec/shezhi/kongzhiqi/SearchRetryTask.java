/*
 * While isScanning holds, counts one-second reposts in pollCount; once the count reaches 3, about
 * 3 s in, it resets it and sends code 9 to show the results.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class SearchRetryTask implements Runnable {
    final KongzhiJuyuwangActivity activity;

    SearchRetryTask(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.activity.isScanning) {
            return;
        }
        if (this.activity.pollCount >= 3) {
            this.activity.pollCount = 0;
            this.activity.messageHandler.sendEmptyMessage(9);
            return;
        }
        this.activity.searchHandler.postDelayed(this, 1000L);
        this.activity.pollCount++;
    }
}
