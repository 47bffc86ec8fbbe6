/*
 * Describes one shortcut entry that points at a control object by id and type, with its name, sort
 * order, current state, shield flag and passage.
 */
package com.belvira.icontrol.entities;

/**
 * 快捷方式。
 */
public class ShortCut {

	// 控制键Id
	private int objectId;
	// 控制键名
	private String objectName;
	// 控制键对象类型
	private int objectType;
	// 排序
	private int orders;
	// 控制键当前状态
	private int state;
	/**
	 * shieldState has no accessor; toString is the only place it is read.
	 */
	private boolean shieldState;// 屏蔽状态
	// 控制键所在通道
	private String passage;

	public ShortCut(){}
	/**
	 * Sets only the id and type. objectName and passage stay null, orders and state stay 0, and
	 * shieldState stays false.
	 */
	public ShortCut(int objectId, int objectType) {
		this.objectId = objectId;
		this.objectType = objectType;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}


	public int getObjectType() {
		return objectType;
	}


	public int getOrders() {
		return orders;
	}


	public String getPassage() {
		return passage;
	}


	public int getState() {
		return state;
	}

	/**
	 * passage is printed under the label "Passage", capitalised unlike the other labels.
	 */
	@Override
	public String toString() {
		return "ShortCut{" +
				"objectId=" + objectId + 
				", objectName='" + objectName + '\'' + 
				", objectType=" + objectType +
				", orders=" + orders +
				", state=" + state +
				", shieldState=" + shieldState +
				", Passage='" + passage + '\'' +
				'}';
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getObjectName() {
		return objectName;
	}
}
