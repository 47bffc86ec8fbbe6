/*
 * Handles the choice made in the smart switch selector and closes the selector first. If addNew is
 * set, it starts a new mode at step 1 of the add dialog. Otherwise, for a given sensor, it opens
 * the type 8 mode editor with that sensor's address.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.SensorStateListener;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.DialogHolder;

class SensorSelectListener implements SensorStateListener {
    final DialogHolder dialog;
    final KongzhiDuliMoshiActivity activity;
    SensorSelectListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity, DialogHolder dialogHolder) {
        this.activity = kongzhiDuliMoshiActivity;
        this.dialog = dialogHolder;
    }

    @Override // com.PelmeTec.shezhi.kongzhimoshi.listener.SensorStateListener
    public void onSensorState(Sensor sensor, boolean addNew) {
        DialogHolder dialogHolder = this.dialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
        if (addNew) {
            this.activity.showAddModeDialog(1);
        } else if (sensor != null) {
            this.activity.openAddressEdit(sensor.getAddress());
        }
    }
}
