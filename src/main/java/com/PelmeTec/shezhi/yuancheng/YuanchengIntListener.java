/*
 * Reconnect callback that opens the activity's service whatever the result. The code argument is
 * never examined, so success and failure lead to the same call.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.sync.ControllerBindingManager;

class YuanchengIntListener implements ControllerBindingManager.ReconnectCallback {
    final YuanchengActivity activity;

    YuanchengIntListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.sync.ControllerBindingManager.ReconnectCallback
    public void onReconnectResult(int code) {
        this.activity.openService();
    }
}
