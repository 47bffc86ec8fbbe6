/*
 * Records that one channel belongs to one channel group, as a row with its own item id, a name and
 * two text state fields; values are stored and returned without checks.
 */
package com.belvira.icontrol.entities;

public class ChannelGroupItem {
	/**
	 * 回路组项ID
	 */
	private int itemId;

	/**
	 * 回路组ID
	 */
	private int channelGroupId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 名字
	 */
	private String name;

	/**
	 * 回路ID
	 */
	private int channelId;

	/**
	 * 状态位
	 */
	private String passage;

	/**
	 * 拓展状态位
	 */
	private String spare;

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	public String getPassage() {
		return this.passage;
	}

	/**
	 * 对象说明
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the name and state fields before the two ids, in a different order from the field
		// declarations.
		return "ChannelGroupItem{" + "itemId=" + itemId + ", name='" + name + '\''
	            + ", Passage='" + passage + '\'' + ", Spare='" + spare + '\'' + ", channelGroupId="
				+ channelGroupId + ", channelId=" + channelId + '}';
	}

	public int getChannelGroupId() {
		return channelGroupId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getItemId() {
		return this.itemId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	/**
	 * Any int is stored; nothing here checks that the channel or group exists.
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
