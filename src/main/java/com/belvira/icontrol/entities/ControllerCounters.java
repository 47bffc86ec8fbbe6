/*
 * Carries a controller's channel, sensor and scene totals as plain ints that start at 0. Nothing
 * keeps them non-negative or in step with the actual lists.
 */
package com.belvira.icontrol.entities;

/**
 * 设备通道数量和场景数量统计信息
 */
public class ControllerCounters {

	private int channelCount;

	private int sensorCount;

	/**
	 * 场景数量
	 */
	private int sceneCount;

	private String label = "";

	public int getSceneCount() {
		return sceneCount;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public int getSensorCount() {
		return sensorCount;
	}

	public void setSceneCount(int sceneCount) {
		this.sceneCount = sceneCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setSensorCount(int sensorCount) {
		this.sensorCount = sensorCount;
	}
}
