/*
 * Carries one item row as read by ChannelItemDao and ControlModelItemDao, linked to its parent
 * model by controlModelId.
 */
package com.PelmeTec.common.db.entity;

public class ConModelItemEntity {

	/**
	 * Has a setter but no getter, so the value shows only in toString, and the insert methods
	 * assign their own id instead of reading it.
	 */
	private int controlModelItemId;
	private int controlModelId;
	private String address;
	private String param;
	private String spare1;
	private String spare2;
	private String spare3;

	public void setControlModelItemId(int controlmodelItemId) {
		this.controlModelItemId = controlmodelItemId;
	}

	public int getControlModelId() {
		return controlModelId;
	}

	public String getParam() {
		return param;
	}

	public String getSpare1() {
		return spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public String getSpare3() {
		return spare3;
	}

	@Override
	public String toString() {
		return "ConModelItemEntity{" +
				"controlmodel_item_id=" + controlModelItemId +
				", controlmodelid=" + controlModelId +
				", address='" + address + '\'' +
				", param='" + param + '\'' +
				", Spare1='" + spare1 + '\'' +
				", Spare2='" + spare2 + '\'' +
				", Spare3='" + spare3 + '\'' +
				'}';
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The model id setter carries the Value suffix while its getter is getControlModelId; both DAO
	 * readers call this name.
	 */
	public void setControlModelIdValue(int controlModelId) {
		this.controlModelId = controlModelId;
	}

	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}

	public void setSpare3(String spare3) {
		this.spare3 = spare3;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
