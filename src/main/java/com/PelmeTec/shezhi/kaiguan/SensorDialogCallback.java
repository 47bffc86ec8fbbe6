/*
 * Two-button dialog listener for a sensor in the switch list: confirm only closes the dialog,
 * while cancel closes it and deletes the sensor. For sensors of type 1537 or 304, or of a
 * backlight switch type, cancel also deletes the sensor's linked channel when that channel has
 * type 4111 or a backlight switch type.
 */
package com.PelmeTec.shezhi.kaiguan;

import com.PelmeTec.entity.MSensorEntity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;

class SensorDialogCallback implements TianjiachangyongDialogView.ClickListener {
    final KaiguanListActivity activity;
    final MSensorEntity sensor;

    SensorDialogCallback(KaiguanListActivity activity, MSensorEntity sensor) {
        this.activity = activity;
        this.sensor = sensor;
    }

    @Override
    public void onConfirm() {
        if (activity.dialogHelper.dialog != null) {
            activity.dialogHelper.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (activity.dialogHelper.dialog != null) {
            activity.dialogHelper.dialog.dismiss();
        }
        // The sensor is deleted first; the linked channel is looked up afterwards, and nothing
        // more is deleted when none is found.
        activity.confirmDelete(sensor);
        if (sensor.getType() == 1537
                || SensorTypes.isBacklightSwitch(sensor.getType())
                || sensor.getType() == 304) {
            Channel channel = SensorLinkHelper.getChannelOfSensor(activity, sensor);
            if (channel != null && (channel.getChannelType() == 4111
                    || SensorTypes.isBacklightSwitch(channel.getChannelType()))) {
                activity.deleteChannel(channel);
            }
        }
    }
}
