/*
 * Links a sensor event to a scene with scene and sensor ids, a group id, event logic and param
 * strings, a delay kept as text, and a separate trigger-sensor id. Values are stored as given with
 * no validation, and toString prints every field.
 */
package com.belvira.icontrol.entities;

/**
 * 场景关联对象。
 */
public class SceneSensorItem {

	private int itemId;

	private int sceneId;
	private int sensorId;
	private int groupId;
	private String eventLogic;
	private String param;
	/**
	 * delay is a String here, unlike the int delays in Scene2 and SceneChannelItem, so callers
	 * convert it as needed.
	 */
	private String delay;

	/**
	 * Separate from sensorId; both default to 0 and are set independently.
	 */
	private int triggerSensorId;

	public SceneSensorItem() {
	}

	public String getDelay() {
		return delay;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getItemId() {
		return itemId;
	}

	public String getParam() {
		return param;
	}

	public int getSceneId() {
		return sceneId;
	}

	public int getSensorId() {
		return sensorId;
	}

	public int getTriggerSensorId() {
		return triggerSensorId;
	}

	@Override
	public String toString() {
		return "SceneSensorItem{" + 
				"itemId=" + itemId + 
				", sceneId=" + sceneId + 
				", sensorId=" + sensorId + 
				", groupId=" + groupId + 
				", eventLogic='" + eventLogic + '\'' + 
				", param='" + param + '\'' + 
				", delay='" + delay + '\'' + 
				", triggerSensorId=" + triggerSensorId +
				'}';
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getEventLogic() {
		return eventLogic;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public void setTriggerSensorId(int triggerSensorId) {
		this.triggerSensorId = triggerSensorId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setEventLogic(String eventLogic) {
		this.eventLogic = eventLogic;
	}

	public int getGroupId() {
		return groupId;
	}
}
