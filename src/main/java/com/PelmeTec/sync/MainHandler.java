/*
 * Forwards timeout messages from ResponseTimeoutTracker to the home screen, marking the device
 * whose id is in arg1, but only while ShouYeActivity.instance exists; otherwise the message is
 * dropped.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;

final class MainHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        try {
            int index = msg.what;
            if (ShouYeActivity.instance != null) {
                ShouYeActivity.instance.markDeviceTimeoutById(msg.arg1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
