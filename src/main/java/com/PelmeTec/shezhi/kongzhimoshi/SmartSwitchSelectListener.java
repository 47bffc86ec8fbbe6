package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.SensorStateListener;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.DialogHolder;

/**
 * Handles a sensor reported while a dialog waits. A switch is offered only when its address
 * differs from the current one.
 */
class SmartSwitchSelectListener implements SensorStateListener {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;
    final String address;

    SmartSwitchSelectListener(UnidentifiedActivity activity, DialogHolder dialog, String address) {
        this.activity = activity;
        this.dialog = dialog;
        this.address = address;
    }

    @Override
    public void onSensorState(Sensor sensor, boolean state) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The address comparison ignores case. A null sensor, a null address or the same address
        // only closes the dialog.
        if (null != address && sensor != null
                && !address.equalsIgnoreCase(sensor.getAddress())) {
            // Nothing is offered while conModelDB is null.
            if (null != activity.conModelDB) {
                SwitchConfig switch_ = new SwitchConfig();
                switch_.setRemark(address);
                switch_.setType(activity.conModelDB.getModelType());
                switch_.setIndex(activity.conModelDB.getControlModelId());
                switch_.setCode(activity.xuanzeView.getName());
                UnidentifiedActivity.switchPlatformFor(activity, switch_, sensor.getAddress());
            }
        }
    }
}
