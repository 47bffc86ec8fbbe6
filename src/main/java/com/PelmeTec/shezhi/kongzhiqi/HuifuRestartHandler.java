/*
 * Any message, whatever its what, makes the restore activity call loadSelectedFile() on this
 * handler's thread.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

class HuifuRestartHandler extends Handler {

    final ShezhiHuifuActivity activity;

    HuifuRestartHandler(ShezhiHuifuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadSelectedFile();
    }
}
