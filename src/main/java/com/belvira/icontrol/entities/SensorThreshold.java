/*
 * Stores one sensor's id and name, its trigger value, its low and high thresholds and a
 * hysteresis, all as plain fields that are set independently.
 */
package com.belvira.icontrol.entities;

/**
 * 传感器阈值对象。
 */
public class SensorThreshold {

	private int sensorId;

	private String sensorName;
	/**
	 * 此传感器触发值。
	 */
	private int triggerValue;

	private int lowThreshold;

	/**
	 * Nothing enforces lowThreshold <= highThreshold or a non-negative hysteresis, and all three
	 * start at 0 until set.
	 */
	private int highThreshold;

	private int hysteresis;

	public int getSensorId() {
		return sensorId;
	}

	public int getTriggerValue() {
		return triggerValue;
	}

	public void setHighThreshold(int highThreshold) {
		this.highThreshold = highThreshold;
	}

	public int getHighThreshold() {
		return highThreshold;
	}

	public void setLowThreshold(int lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	public int getLowThreshold() {
		return lowThreshold;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public void setTriggerValue(int triggerValue) {
		this.triggerValue = triggerValue;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setHysteresis(int hysteresis) {
		this.hysteresis = hysteresis;
	}

	public int getHysteresis() {
		return hysteresis;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

}
