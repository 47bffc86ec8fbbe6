/*
 * Callback that receives a Sensor together with a boolean ispressed state.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

import com.belvira.icontrol.entities.Sensor;

public interface SensorStateListener {

    void onSensorState(Sensor s, boolean ispressed);
}
