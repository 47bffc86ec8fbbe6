/*
 * Handler bound to ZhinengKongzhiActivity whose messages trigger a reload of the controller list.
 * The reLoadController flag it clears is the one ControllerUiHandler sets before refreshing each
 * controller.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the controllers for message 10, which also clears reLoadController, and for 11. Other
 * messages are ignored.
 */
class UploadHandler extends Handler {
    private final ZhinengKongzhiActivity activity;

    UploadHandler(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
            case 10:
                activity.loadControllers();
                activity.reLoadController = false;
                break;
            case 11:
                activity.loadControllers();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
