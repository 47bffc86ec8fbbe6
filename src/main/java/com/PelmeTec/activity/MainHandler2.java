/*
 * Handler tied to a ShouYeActivity. It is built with the no-argument constructor, so it uses the
 * Looper of the thread that creates it, and exceptions in its dispatch are caught and printed.
 */
package com.PelmeTec.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler2 extends Handler {
    final ShouYeActivity activity;
    MainHandler2(ShouYeActivity activity) { super(); this.activity = activity; }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
