/*
 * Reconnect callback for ZhinengKongzhiActivity that opens ShezhiGenggaiMima with extra "type" set
 * to 2. The result code is ignored, so the screen opens whatever the reconnect reports.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.sync.ControllerBindingManager;

class OpenSetPasswordType2Listener implements ControllerBindingManager.ReconnectCallback {
    final ZhinengKongzhiActivity activity;

    OpenSetPasswordType2Listener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnectResult(int ResultString) {
        Intent intent = new Intent(activity, ShezhiGenggaiMima.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }
}
