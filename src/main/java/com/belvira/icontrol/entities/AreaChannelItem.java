/*
 * Links one channel to one area as a single row with its own item id, and keeps the channel's type
 * and two text state fields alongside; it only stores values and prints them.
 */
package com.belvira.icontrol.entities;

public class AreaChannelItem {
	/** 区域回路项ID */
	private int itemId;

	/** 区域ID */
	private int areaId;

	/** 回路ID */
	private int channelId;

	/** 回路类型 */
	private int channelType;

	/** 状态位 */
	private String passage;

	/** 扩展状态位 */
	private String spare;

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	public int getChannelType() {
        return this.channelType;
    }

    public int getItemId() {
        return this.itemId;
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
		// Prints every field, including spare, which has a setter but is read back only here.
		return "AreaChannelItem{itemId=" + itemId + ", areaId=" + areaId
				+ ", channelId=" + channelId + ", channelType=" + channelType
				+ ", Passage='" + passage + '\'' + ", Spare='" + spare + '\''
				+ '}';
	}

	public int getAreaId() {
		return areaId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * No check ties areaId to an existing Area; any int is stored.
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
}
