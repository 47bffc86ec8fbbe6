/*
 * Pairs a changyongId with a didianId and carries an object's id, name, int type, int order and
 * status string, each with one plain getter and setter.
 */
package com.belvira.entity;

public class changyong_didian_entity {
	private int changyongId;
	private int didianId;
	
	private String ObjectId;//string ,
	private String ObjectName;// string ,

	private int ObjectType;// int ,
	private int Orders;// int ,
	private String status;// string ,
	public int getChangyongId() {
		return changyongId;
	}
	public int getDidianId() {
		return didianId;
	}
	public String getObjectId() {
		return ObjectId;
	}
	public String getObjectName() {
		return ObjectName;
	}
	public int getObjectType() {
		return ObjectType;
	}
	public int getOrders() {
		return Orders;
	}
	public String getStatus() {
		return status;
	}
	public void setChangyongId(int changyongId) {
		this.changyongId = changyongId;
	}
	public void setDidianId(int didianId) {
		this.didianId = didianId;
	}
	/**
	 * The capitalised fields differ only in case from the setter parameters, so these setters
	 * assign without this., e.g. ObjectId = objectId.
	 */
	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}
	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
	public void setObjectType(int objectType) {
		ObjectType = objectType;
	}
	public void setOrders(int orders) {
		Orders = orders;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
