/*
 * Describes one channel action inside a scene: the channel and its type, the state string to
 * apply, a delay and display details. Most fields go through accessors, but isOpen, imageId and
 * stateBuffer are public and are read directly; isOpen also has a setter. toString prints those
 * public fields but leaves out extraInfo and pictureName.
 */
package com.belvira.icontrol.entities;

/**
 * 
 * @Description: 场景信息记录类
 */
public class SceneChannelItem {

	private int itemId;
	private int delay;
	private String state;
	private int sceneId;
	/**
	 * channelId, channelType and channelDefType are independent ints, each 0 until set.
	 */
	private int channelId;
	private int channelType;
	private String name;
	private int channelDefType;
	/**
	 * isOpen has no getter, so callers read the field itself.
	 */
	public boolean isOpen;
	private String extraInfo;
	/**
	 * pictureName can be set but has no getter here.
	 */
	private String pictureName; 
	public String imageId;
	public String stateBuffer;
	
	public SceneChannelItem() {
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	/**
	 * The state is stored as given, with no format check; null is accepted.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public int getItemId() {
		return itemId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public String getState() {
		return state;
	}

	@Override
	public String toString() {
		return "SceneChannelItem{" + 
				"itemId=" + itemId + 
				", sceneId=" + sceneId +
				", channelId=" + channelId + 
				", state='" + state + '\'' + 
				", delay=" + delay + 
				", channelType=" + channelType +
				", name='" + name + '\'' + 
				", channelDefType=" + channelDefType +
				", isopen=" + isOpen +
				", imageid='" + imageId + '\'' +
				", statebuffer='" + stateBuffer + '\'' +
				'}';
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getChannelType() {
		return channelType;
	}
	public int getDelay() {
		return delay;
	}
	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public int getChannelDefType() {
		return channelDefType;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setChannelDefType(int channelDefType) {
		this.channelDefType = channelDefType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
	 
}
