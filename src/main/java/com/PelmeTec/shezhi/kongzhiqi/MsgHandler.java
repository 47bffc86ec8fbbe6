/*
 * Handler for ZhinengKongzhiActivity that reloads controllers on messages 10 and 11 and ignores
 * 12. Message 10 also clears reLoadController and isDefaultChange. When finishOnDone is set,
 * message 10 finishes the activity.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

class MsgHandler extends Handler {
    private final ZhinengKongzhiActivity activity;
    private final boolean finishOnDone;

    MsgHandler(ZhinengKongzhiActivity activity, boolean finishOnDone) {
        this.activity = activity;
        this.finishOnDone = finishOnDone;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 10:
                    activity.loadControllers();
                    activity.reLoadController = false;
                    activity.isDefaultChange = false;
                    if (finishOnDone) {
                        activity.finish();
                    }
                    break;
                case 11:
                    activity.loadControllers();
                    break;
                case 12:
                    break;
            }
            // With finishOnDone, every message, including 11 and 12, clears both the
            // pending-reload and default-change flags.
            if (finishOnDone) {
                activity.isDefaultChange = false;
                activity.reLoadController = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
