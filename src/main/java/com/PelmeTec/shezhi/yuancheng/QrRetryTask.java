/*
 * Timer task that polls the authorization status again with the listener's retryCount plus one.
 * For example, 1 becomes 2, so the count rises along each chain of polls.
 */
package com.PelmeTec.shezhi.yuancheng;

import java.util.TimerTask;

class QrRetryTask extends TimerTask {
    final QrResponseListener listener;

    QrRetryTask(QrResponseListener listener) {
        this.listener = listener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.listener.activity.queryAuthorize(this.listener.retryCount + 1);
    }
}
