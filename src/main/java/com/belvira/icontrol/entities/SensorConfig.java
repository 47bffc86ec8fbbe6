/*
 * Holds one sensor's configuration as a plain record. It keeps sensor and channel ids, an index,
 * name, type, address, state, mode, level, shield level, version, two parameters, a state value, a
 * pattern and a delay. It also keeps the triggering sensor with its logic and state, and two spare
 * texts. Every field starts at Java's default, 0 for ints and null for text, and the setters store
 * values without checks or conversion.
 */
package com.belvira.icontrol.entities;

public class SensorConfig
{
    /**
     * id
     */
    private int sensorId;


    /**
     * Position value stored and returned as given; nothing here ties it to the sensor id or the
     * channel id.
     */
    private int index;

    /**
     * 回路ID
     */
    private int channelId;

    /**
     * 名称
     */
    private String name;
    /**
     * 类型
     */
    private int type;
    /**
     * 地址
     */
    private String address;
    /**
     * 状态
     */
    private int state;

    /**
     * 模式
     */
    private int mode;

    /**
     * 描述
     */
    private String description;

    /**
     * 级别
     */
    private int level;

    private String version;

    private int shieldLevel;

    /**
     * 数据内容
     */
    private String param;

    private String stateValue;

    /**
     * 拓展数据
     */
    private String param2;

    private int pattern;

    /**
     * 时间延时
     */
    private int delay;

    /**
     * 由谁触发
     */
    private int triggerSensorId;

    private String eventLogic;

    private String triggerState;

    /**
     * 保留态
     */
    private String spare;

    private String spare2;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public int getType() {
        return this.type;
    }

    /**
     * shieldLevel is an int level, whereas Sensor keeps its shield state as a boolean.
     */
    public void setShieldLevel(int shieldLevel) {
        this.shieldLevel = shieldLevel;
    }

    public void setSensorId(int sensorId){
        this.sensorId = sensorId;
    }


    public void setChannelId(int channelId){

        this.channelId = channelId;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpare() {
        return this.spare;
    }

    public String getVersion() {
        return this.version;
    }

    public int getMode() {
        return this.mode;
    }

    public int getLevel() {
        return this.level;
    }

    public String getParam2() {
        return this.param2;
    }

    public String getSpare2() {
        return spare2;
    }

    public int getPattern() {
        return this.pattern;
    }

    /**
     * Delay as an int. ControlMatchSensorItem keeps its delay as text, so moving a value between
     * the two needs a conversion.
     */
    public int getDelay() {
        return this.delay;
    }

    public String getAddress() {
        return this.address;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setParam(String param)
    {
        this.param = param;
    }

    /**
     * Text state value, separate from the int state; setting one does not change the other.
     */
    public void setStateValue(String stateValue)
    {
        this.stateValue = stateValue;
    }

    public String getParam()
    {
        return this.param;
    }

    public int getShieldLevel() {

        return this.shieldLevel;
    }

    public int getSensorId() {
        return this.sensorId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * name, description, eventLogic and triggerState have setters here but no getters, so they can
     * be set but not read back through this class.
     */
    public void setName(String name){
        this.name = name;
    }

    public void setTriggerSensorId(int triggerSensorId) {
        this.triggerSensorId = triggerSensorId;
    }



    public int getTriggerSensorId() {
        return this.triggerSensorId;
    }

    public void setEventLogic(String eventLogic) {
        this.eventLogic = eventLogic;
    }

    public void setTriggerState(String triggerState) {
        this.triggerState = triggerState;
    }

    /**
     * An int state, unlike the boolean state in Sensor.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStateValue() {
        return this.stateValue;
    }

    /**
     * pattern is stored as an int with no range check.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setSpare2(String spare2) {
        this.spare2 = spare2;
    }
}
