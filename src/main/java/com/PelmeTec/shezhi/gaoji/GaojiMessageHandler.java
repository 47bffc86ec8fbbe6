/*
 * Handler whose switch has only a default branch, so no message code triggers any action. An
 * exception thrown by the base handling is printed rather than passed on.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

class GaojiMessageHandler extends Handler {
    final GaojiActivity activity;

    GaojiMessageHandler(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            switch (message.what) {
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
