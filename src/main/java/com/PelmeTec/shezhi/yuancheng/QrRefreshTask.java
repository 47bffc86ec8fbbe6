/*
 * Timer task that asks the owning listener's activity to query the authorization again, always
 * starting the count at 1.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class QrRefreshTask extends TimerTask {
    final QrCodeResponseListener listener;

    QrRefreshTask(QrCodeResponseListener listener) {
        this.listener = listener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.listener.activity.queryAuthorize(1);
    }
}
