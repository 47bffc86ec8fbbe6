/*
 * Timer task that posts message 2 to the dialog's result handler, which reports a timeout.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import java.util.TimerTask;

class WifiTimeoutTask extends TimerTask {
    final ZhuanfaqiWIFIDialogView dialogView;

    WifiTimeoutTask(ZhuanfaqiWIFIDialogView view) {
        dialogView = view;
    }

    @Override
    public void run() {
        dialogView.resultHandler.sendEmptyMessage(2);
    }
}
