package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.sync.ControllerBindingManager;

/**
 * Reconnect callback that opens ShezhiDidianActivity whatever code arrives, because result is
 * never read.
 */
class OpenDidianListener implements ControllerBindingManager.ReconnectCallback {

    private final ZhinengKongzhiActivity activity;

    OpenDidianListener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnectResult(int result) {
        activity.startActivity(new Intent(activity, ShezhiDidianActivity.class));
    }
}
