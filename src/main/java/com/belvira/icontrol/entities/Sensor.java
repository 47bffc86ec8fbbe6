/*
 * Describes one sensor device: its id, controller id, name, description, type code, address, two
 * mode values, two parameters, a boolean state with a text state value, a shield flag, a pattern
 * and a version. It also has two public flags that screens can set directly. It is Serializable
 * and only stores values; toString prints every field except the public flags.
 */
package com.belvira.icontrol.entities;

import java.io.Serializable;

public class Sensor implements Serializable{
	private int sensorId;

	private int controllerId;
	/**
	 * 设备名称
	 */
	private String name;

	/**
	 * 设备描述
	 */
	private String description;

	/**
	 * 设备类型
	 */
	private int type;

	/**
	 * 设备地址
	 */
	private String address;
	/**
	 * 设备的模式
	 */
	private int modle = -1;
	/**
	 * 设备的第二模式
	 */
	private int modle1 = -1;
	/**
	 * 参数
	 */
	private String param1;
	/**
	 * 参数
	 */
	private String param2;

	/**
	 * 设备状态
	 */
	private boolean state;
	/**
	 * 拓展状态
	 */
	private String stateValue;

	/**
	 * 屏蔽状态
	 */
	private boolean shieldState;

	/**
	 * 传感器模式
	 */
	private int SensorPattern = 0;

	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 * Public flags read and written directly, both false on creation; no method of this class sets
	 * them.
	 */
	public boolean click = false;

	public boolean isadd = false;

	public String getAddress() {
		return address;
	}

	public int getControllerId() {
		return controllerId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The mode starts at -1, so a reader sees -1 until setModle runs; modle1 works the same way.
	 */
	public int getModle() {
		return modle;
	}

	public int getModle1() {
		return modle1;
	}

	public String getName() {
		return name;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public int getSensorId() {
		return sensorId;
	}

	/**
	 * The pattern starts at 0, not at -1 like the two mode values.
	 */
	public int getSensorPattern() {
		return SensorPattern;
	}

	public boolean getShieldState() {
		return shieldState;
	}

	/**
	 * A boolean here, unlike SensorConfig, whose state is an int.
	 */
	public boolean getState() {
		return state;
	}

	public String getStateValue() {
		return stateValue;
	}

	public int getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setModle(int modle) {
		this.modle = modle;
	}

	public void setModle1(int modle1) {
		this.modle1 = modle1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public void setSensorPattern(int sensorPattern) {
		SensorPattern = sensorPattern;
	}

	public void setShieldState(boolean shieldState) {
		this.shieldState = shieldState;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Text state kept alongside the boolean state; the two are set separately, and nothing keeps
	 * them in step.
	 */
	public void setStateValue(String stateValue) {
		this.stateValue = stateValue;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		// Prints every private field in declaration order.
		return "Sensor{" +
				"sensorId=" + sensorId +
				", controllerId=" + controllerId +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				", type=" + type +
				", address='" + address + '\'' +
				", modle=" + modle +
				", modle1=" + modle1 +
				", param1='" + param1 + '\'' +
				", param2='" + param2 + '\'' +
				", state=" + state +
				", stateValue='" + stateValue + '\'' +
				", shieldState=" + shieldState +
				", SensorPattern=" + SensorPattern +
				", version='" + version + '\'' +
				'}';
	}
}
