/*
 * Callback reporting an int status together with a DeviceStatusEntity.
 */
package com.PelmeTec.shezhi.huilu.callback;

import com.PelmeTec.shezhi.huilu.model.DeviceStatusEntity;

public interface StateCallback {
    void onState(int status, DeviceStatusEntity deviceStatus);
}
