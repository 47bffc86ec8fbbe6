/*
 * Reacts to a result by passing its code to the owning view's save listener, if one is set, and
 * then starting KaiguanShezhiActivity for the sensor that the owner's sensor store holds at the
 * owner's channel address.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Intent;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.shezhi.kaiguan.KaiguanShezhiActivity;
import com.belvira.icontrol.entities.Sensor;

class BeiguangSensorCallback implements ResultCallback {

    final BeiguangmoshiShezhiView owner;
    final int index;

    BeiguangSensorCallback(BeiguangmoshiShezhiView host, int flag) {
        owner = host;
        index = flag;
    }

    @Override
    public void onResult(int code, Object data) {
        // The call goes ahead when either the code or the index is 0. For example, code 2 with
        // index 1 returns here without notifying or navigating.
        if (code != 0 && index != 0) {
            return;
        }

        if (owner.saveListener != null) {
            owner.saveListener.onSelect(code);
        }

        Sensor sensor = owner.sensorStore.getByAddress(owner.channel
                .getAddress());
        Intent intent = new Intent(owner.context,
                KaiguanShezhiActivity.class);
        intent.putExtra("deviceId", sensor.getSensorId());
        // Only index 1 adds the XinJian extra, set to 1. Any other index sends deviceId alone.
        if (1 == index) {
            intent.putExtra("XinJian", 1);
        }
        owner.context.startActivity(intent);
    }
}
