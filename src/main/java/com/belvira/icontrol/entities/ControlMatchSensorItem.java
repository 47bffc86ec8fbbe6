/*
 * Holds one sensor entry of a control program's match configuration. It records the match it
 * belongs to, the sensor, a group id, event logic, a parameter, a state, a delay, the triggering
 * sensor and its state, and a second state. A second set of setters near the end writes the same
 * fields under other names, so a value set through either set is read back through the plain
 * getters.
 */
package com.belvira.icontrol.entities;

public class ControlMatchSensorItem
{
    /**
     * 配置ID
     */
    private int itemId;
    /**
     * 回路配置ID
     */
    private int controlMatchId;

    /**
     * 传感器ID
     */
    private int sensorId;

    /**
     * 组ID
     */
    private int groupId;

    private String eventLogic;

    private String param;

    private String state;

    /**
     * The delay is kept as text here, while SensorConfig stores its delay as an int.
     */
    private String delay;

    /**
     * 由谁触发
     */
    private int triggerSensorId;

    private String triggerSensorState;

    private String state2;

    public int getControlMatchId() {
        return this.controlMatchId;
    }


    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }


    public String getParam() {
        return this.param;
    }

    public int getSensorId() {
        return this.sensorId;
    }

    public String getState() {
        return this.state;
    }

    public String getState2() {
        return this.state2;
    }


    public int getTriggerSensorId() {
        return this.triggerSensorId;
    }


    public String getTriggerSensorState() {
        return this.triggerSensorState;
    }

    /**
     * 格式化输出
     *
     * @return
     */
    @Override
    public String toString() {
        // Prints every field; the State2 label is capitalised, unlike the field name.
        return "ControlMatchSensorItem{" +
                "itemId=" + itemId +
                ", controlMatchId=" + controlMatchId +
                ", sensorId=" + sensorId +
                ", groupId=" + groupId +
                ", eventLogic='" + eventLogic + '\'' +
                ", param='" + param + '\'' +
                ", state='" + state + '\'' +
                ", delay='" + delay + '\'' +
                ", triggerSensorId=" + triggerSensorId +
                ", triggerSensorState='" + triggerSensorState + '\'' +
                ", State2='" + state2 + '\'' +
                '}';
    }

    public void setControlMatchId(int controlMatchId){

        this.controlMatchId = controlMatchId;
    }

    public void setEventLogic(String eventLogic) {
        this.eventLogic = eventLogic;
    }

    public String getEventLogic() {
        return this.eventLogic;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setTriggerSensorState(String triggerSensorState) {
        this.triggerSensorState = triggerSensorState;
    }

    public void setDelay(String delay){
        this.delay = delay;
    }

    public String getDelay(){
        return this.delay;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTriggerSensorId(int triggerSensorId){

        this.triggerSensorId = triggerSensorId;
    }

	// Names the key setup screen uses for the same columns
	public void setMatchId(int matchId) {
		// Stored in controlMatchId and read back through getControlMatchId.
		setControlMatchId(matchId);
	}

	public void setCommandType(String commandType) {
		// Stored in eventLogic and read back through getEventLogic.
		setEventLogic(commandType);
	}

	public void setKeyCode(String keyCode) {
		// Stored in param and read back through getParam.
		setParam(keyCode);
	}

	public void setInitValue(String initValue) {
		// Stored in state2 and read back through getState2.
		setState2(initValue);
	}

	public void setFlag(int flag) {
		// The flag value is stored as the group id, so getGroupId returns it; there is no separate
		// flag field.
		setGroupId(flag);
	}
}
