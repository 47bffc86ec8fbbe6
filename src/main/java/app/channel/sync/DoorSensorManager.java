/*
 * Stores door-sensor channels through a DoorChannelDao, writing one row for each input and each
 * output of every PanelDef. Rows are numbered on from the highest item id already stored.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.db.dao.DoorChannelDao;
import app.model.PanelDef;

import com.belvira.icontrol.entities.DeviceInfo;

import java.util.List;

public class DoorSensorManager {

	/*操作数据库，Door Sensor*/
	private Context context = null;
	private DoorChannelDao doorSensorDb = null;

	public DoorSensorManager(Context context2) {
		this.context = context2;
		doorSensorDb = new DoorChannelDao(this.context);
	}

	/**
	 * A single DeviceInfo is reused for all rows of a panel, and the running index becomes its
	 * device type. For example, a stored maximum of 4 with two inputs and one output gives 5, 6
	 * and 7.
	 */
	public void saveDoorSensors(List<PanelDef> doorSenserDefs) {
		if (doorSenserDefs != null) {
			try {
				System.out.println("^^^^doorSenserDefs 00: " + doorSenserDefs.size());
				int index = doorSensorDb.findMaxItemId();

				for (int i = 0; i < doorSenserDefs.size(); i++) {
					DeviceInfo device = new DeviceInfo();
					// The panel name must parse as an integer; otherwise the exception reaches the
					// catch and stops all remaining panels.
					device.setDeviceIndex(Integer.parseInt(doorSenserDefs.get(i).getName()));
					if (doorSenserDefs.get(i).getInputs() != null && doorSenserDefs.get(i).getInputs().size() > 0) {
						device.setMode(1);
						for (int j = 0; j < doorSenserDefs.get(i).getInputs().size(); j++) {
							index++;
							System.out.println("^^^^^^index: "+index);
							device.setDeviceType(index);
							System.out.println("^^^^^^doorChannelItem.setItemId: "+device.getDeviceType());
							device.setDeviceState(doorSenserDefs.get(i).getInputs().get(j).getChannelCount());
							// Inputs store mode 1 and the sensor count as a hex string, while
							// outputs below use mode 0 and "00".
							device.setModel(Integer.toHexString(doorSenserDefs.get(i).getInputs().get(j).getSensorCount()));
							device.setSpeed(doorSenserDefs.get(i).getInputs().get(j).getSceneCount());
							doorSensorDb.insert(device);
						}
					}
					if (doorSenserDefs.get(i).getOutputs() != null && doorSenserDefs.get(i).getOutputs().size() > 0) {
						device.setMode(0);
						for (int j = 0; j < doorSenserDefs.get(i).getOutputs().size(); j++) {
							index++;
							System.out.println("^^^^^^00 index: "+index);
							device.setDeviceType(index);
							System.out.println("^^^^^^00 doorChannelItem.setItemId: "+device.getDeviceType());
							device.setDeviceState(doorSenserDefs.get(i).getOutputs().get(j).getChannelCount());
							device.setModel("00");
							device.setSpeed(doorSenserDefs.get(i).getOutputs().get(j).getSceneCount());
							doorSensorDb.insert(device);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("DB", "写入DoorSensor出错 > " + e.getMessage());
			}
		}
	}
}
