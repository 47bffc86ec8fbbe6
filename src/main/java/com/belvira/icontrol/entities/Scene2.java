/*
 * Holds one scene's settings (id, name, enabled and shielded flags, delay, icon, description,
 * passage) along with its lists of channel items and sensor items. Both lists are stored and
 * returned by reference and stay null until their setters run.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class Scene2 {

	private int sceneId;
	private String name;
	private boolean enabled;
	/**
	 * delay is an int here, while SceneSensorItem keeps its delay as a String.
	 */
	private int delay;
	private boolean shielded;// 场景屏蔽状态
	private String passage;
	private List<SceneChannelItem> channelItems;
	private List<SceneSensorItem> sensorItems;
	private String icon;
	private String description;

	public Scene2() {
	}

	public void setChannelItems(List<SceneChannelItem> channelItems) {
		this.channelItems = channelItems;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSceneId() {
		return sceneId;
	}

	public String getPassage() {
		return passage;
	}

	public String getName() {
		return name;
	}

	public int getDelay() {
		return delay;
	}

	/**
	 * Returns the stored list itself, so adding to it or removing from it changes this scene.
	 */
	public List<SceneChannelItem> getChannelItems() {
		return channelItems;
	}

	public List<SceneSensorItem> getSensorItems() {
		return sensorItems;
	}

	public String getIcon() {
		return icon;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setSensorItems(List<SceneSensorItem> sensorItems) {
		this.sensorItems = sensorItems;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 
	 * @param shielded
	 *            场景屏蔽状态
	 */
	public void setShielded(boolean shielded) {
		this.shielded = shielded;
	}

	/**
	 * shielded and enabled are separate flags, and both start false.
	 */
	public boolean isShielded() {
		return shielded;
	}
}
