/*
 * Node for a controlling sensor: a reference id, an enabled flag, a list of RoomGroup event logics
 * and child sensors of the same type. The child list lets sensors form a tree.
 */
package app.model;

import java.util.List;

public class Sensor2 {
	private String refId;
	private List<RoomGroup> eventLogics;
	private List<Sensor2> subSensors;
	/**
	 * False until setEnabled is called; the area parser never calls it.
	 */
	private boolean enabled;

	public List<Sensor2> getSubSensors() {
		return subSensors;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setSubSensors(List<Sensor2> subSensors) {
		this.subSensors = subSensors;
	}

	public String getRefId() {
		return refId;
	}

	public List<RoomGroup> getEventLogics() {
		return eventLogics;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEventLogics(List<RoomGroup> eventLogics) {
		this.eventLogics = eventLogics;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
