/*
 * Sensor2 subtype adding a name and a type string, both settable only; a Param can refer to one as
 * its owner.
 */
package app.model;

public class DetailedSensor extends Sensor2
{
	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	private String sensorName;
	private String sensorType;
}
