/*
 * Handles messages sent to TihuanHuiluActivity's handler and passes the search results to its
 * adapter.
 */
package com.PelmeTec.shezhi.huilu;

import android.os.Handler;
import android.os.Message;

class TihuanHuiluHandler extends Handler {
    final TihuanHuiluActivity activity;

    TihuanHuiluHandler(TihuanHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // On 4369 the adapter is given the activity's whole results list, not msg.obj. On 4370
            // it is only told to redraw, and any other code is ignored.
            switch (msg.what) {
                case 4369:
                    activity.adapter.setItems(activity.results);
                    break;
                case 4370:
                    activity.adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
