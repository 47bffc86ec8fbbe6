/*
 * Reconnect callback that opens ShezhiUpdataIPActivity from ZhinengKongzhiActivity without extras,
 * whatever result code the reconnect reports.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.sync.ControllerBindingManager;

class OpenUpdateIpListener implements ControllerBindingManager.ReconnectCallback {
    final ZhinengKongzhiActivity activity;

    OpenUpdateIpListener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnectResult(int ResultString) {
        Intent intent = new Intent(activity, ShezhiUpdataIPActivity.class);
        activity.startActivity(intent);
    }
}
