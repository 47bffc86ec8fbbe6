/*
 * Finishes DidianListActivity when message 0xAAAA arrives, first resetting AppConfig's retry count
 * and replacing its string cache with an empty map; other message codes are ignored.
 */
package com.PelmeTec.shezhi.didian;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;

import java.util.HashMap;

class DidianMessageHandler extends Handler {
    final DidianListActivity activity;

    DidianMessageHandler(DidianListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 0xAAAA) {
                AppConfig.retryCount = 0;
                AppConfig.stringCache = new HashMap();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
