/*
 * Callback pair: one Sensor entity per onSensorReceived call, and a no-argument onFinish.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

import com.belvira.icontrol.entities.Sensor;

public interface SensorListener {
	
	void onSensorReceived(Sensor sensor);
	
	void onFinish();

}
