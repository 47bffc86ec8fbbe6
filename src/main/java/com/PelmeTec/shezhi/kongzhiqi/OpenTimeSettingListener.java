/*
 * Reconnect callback that opens ShezhiDuishiActivity from ZhinengKongzhiActivity without extras,
 * whatever result code the reconnect reports.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.sync.ControllerBindingManager;

class OpenTimeSettingListener implements ControllerBindingManager.ReconnectCallback {
    final ZhinengKongzhiActivity activity;

    OpenTimeSettingListener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReconnectResult(int ResultString) {
        Intent intent = new Intent(activity, ShezhiDuishiActivity.class);

        activity.startActivity(intent);
    }
}
