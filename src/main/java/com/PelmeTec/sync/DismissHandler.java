/*
 * Closes the search task's progress dialog on message 1. It does so only if the searcher asked for
 * that, has found at least one device and the dialog is still showing.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
    final DeviceSearcher searcher;

    DismissHandler(DeviceSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            if (message.what == 1 && searcher.dismissOnFinish && searcher.deviceMap.size() > 0 && searcher.searchTask != null
                    && searcher.searchTask.progressDialog != null && searcher.searchTask.progressDialog.isShowing()) {
                searcher.searchTask.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
