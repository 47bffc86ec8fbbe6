/*
 * Handles every result, whatever its code. It passes the code to the owner's save listener when
 * one is set, then opens KaiguanShezhiActivity for the sensor found at the owner's channel
 * address.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Intent;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.shezhi.kaiguan.KaiguanShezhiActivity;
import com.belvira.icontrol.entities.Sensor;

class BeiguangSensorClassCallback implements ResultCallback {

    final BeiguangmoshiShezhiView owner;
    final int index;

    BeiguangSensorClassCallback(BeiguangmoshiShezhiView host, int flag) {
        owner = host;
        index = flag;
    }

    @Override
    public void onResult(int code, Object data) {
        if (owner.saveListener != null) {
            owner.saveListener.onSelect(code);
        }

        // The lookup runs at call time, so it uses whichever channel the owner holds when the
        // result arrives.
        Sensor sensor = owner.sensorStore.getByAddress(owner.channel
                .getAddress());
        Intent intent = new Intent();
        intent.setClass(owner.context, KaiguanShezhiActivity.class);
        intent.putExtra("deviceId", sensor.getSensorId());
        // Only index 1 marks the intent with XinJian = 1.
        if (1 == index) {
            intent.putExtra("XinJian", 1);
        }
        owner.context.startActivity(intent);
    }
}
