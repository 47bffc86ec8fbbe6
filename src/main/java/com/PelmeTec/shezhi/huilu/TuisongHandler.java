/*
 * Maps message codes to activity steps: 1 starts polling, while 2 and 1007 both collect results,
 * passing false and true respectively.
 */
package com.PelmeTec.shezhi.huilu;

import android.os.Handler;
import android.os.Message;

class TuisongHandler extends Handler {
    final TuisongActivity activity;

    TuisongHandler(TuisongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Exceptions from the activity are caught and printed, so a failing step does not escape
        // handleMessage; unlisted codes are ignored.
        try {
            switch (msg.what) {
                case 1:
                    activity.startPolling();
                    break;
                case 2:
                    activity.collectResults(false);
                    break;
                case 1007:
                    activity.collectResults(true);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
