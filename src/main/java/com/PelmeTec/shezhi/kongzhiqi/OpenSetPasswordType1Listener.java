/*
 * Reconnect callback for ZhinengKongzhiActivity that opens ShezhiGenggaiMima with extra "type" set
 * to 1. The result code is ignored, so the screen opens whatever the reconnect reports.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.sync.ControllerBindingManager;

class OpenSetPasswordType1Listener implements ControllerBindingManager.ReconnectCallback {
    final ZhinengKongzhiActivity activity;

    OpenSetPasswordType1Listener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnectResult(int ResultString) {
        Intent intent = new Intent(activity, ShezhiGenggaiMima.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }
}
