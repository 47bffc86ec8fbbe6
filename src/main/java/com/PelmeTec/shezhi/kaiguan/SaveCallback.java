/*
 * Loading-task callback that saves a switch sensor and then leaves the settings screen. onProgress
 * does the save and pads it to at least half a second. onFinish waits a further 300 ms and then
 * picks where to go: the channel detail screen for a new backlight switch, the switch list when
 * the screen came from discovery or newFlag is 1, or otherwise finishing with result -1.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;

import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.shezhi.huilu.HuiluXiangqingActivity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;

class SaveCallback implements LoadingTask.TaskCallback {
    final KaiguanShezhiActivity activity;
    final String name;
    final String address;
    final int type;

    SaveCallback(KaiguanShezhiActivity activity, String name, String address, int type) {
        this.activity = activity;
        this.name = name;
        this.address = address;
        this.type = type;
    }

    @Override
    public void onProgress(int progress) {
        long startTime = System.currentTimeMillis();
        activity.saveSensor(name, address, type);
        long elapsed = System.currentTimeMillis() - startTime;
        // Padding example: a save that takes 120 ms sleeps 380 ms more, so it totals 500 ms; an
        // elapsed time of 0, or of 500 or more, skips the sleep.
        if (elapsed < 500L && elapsed > 0L) {
            try {
                Thread.sleep(500L - elapsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        try {
            // Fixed pause before navigating; if the sleep is interrupted the exception is only
            // printed and the flow continues.
            Thread.sleep(300L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new backlight switch (deviceId -1) opens the channel detail for the saved address, the
        // typed one without a ten-character code's prefix; this assumes a channel with that address
        // exists, since channel is not checked for null.
        if (activity.deviceId == -1 && SensorTypes.isBacklightSwitch(activity.sensor.getType())) {
            Channel channel = activity.channelManager.findChannel(address);
            Intent intent = new Intent();
            intent.putExtra("deviceType", channel.getChannelType());
            intent.putExtra("deviceName", channel.getName());
            intent.putExtra("id", channel.getChannelId());
            intent.putExtra("deviceAddress", channel.getAddress());
            intent.putExtra("isGroup", 0);
            intent.putExtra("type", 1);
            intent.putExtra("controllerId", channel.getControllerId());
            intent.putExtra("XinJian", 1);
            activity.openActivity(HuiluXiangqingActivity.class, intent);
            // -1 is Activity.RESULT_OK, so the caller sees a successful result.
            activity.setResult(-1);
            activity.finish();
        } else if (activity.fromFaxian || activity.newFlag == 1) {
            activity.finish();
            Intent intent = new Intent();
            intent.putExtra("FaxianAdd", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.openActivity(KaiguanListActivity.class, intent);
        } else {
            activity.setResult(-1);
            activity.finish();
        }
    }
}
