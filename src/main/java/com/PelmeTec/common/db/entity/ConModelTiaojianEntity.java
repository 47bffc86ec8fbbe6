/*
 * Carries one condition entry tied to a model by controlModelId, with a type, a param and three
 * spare strings; ConModelEntity keeps a list of these.
 */
package com.PelmeTec.common.db.entity;

public class ConModelTiaojianEntity {

	/**
	 * Settable but without a getter; it is visible only through toString.
	 */
	private int controlModelTiaojianId;
	private int controlModelId;
	private String type;
	private String param;
	private String spare1;
	private String spare2;
	private String spare3;

	public void setControlModelTiaojianId(int controlModelTiaojianId) {
		this.controlModelTiaojianId = controlModelTiaojianId;
	}

	public void setControlModelId(int controlModelId) {
		this.controlModelId = controlModelId;
	}

	public String getSpare1() {
		return spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// All seven fields appear, with strings quoted and nulls printed as null.
		return "ConModelTiaojianEntity{" +
				"controlmodel_tiaojian_id=" + controlModelTiaojianId +
				", controlmodelid=" + controlModelId +
				", type='" + type + '\'' +
				", param='" + param + '\'' +
				", Spare1='" + spare1 + '\'' +
				", Spare2='" + spare2 + '\'' +
				", Spare3='" + spare3 + '\'' +
				'}';
	}

	public int getControlModelId() {
		return controlModelId;
	}

	public String getParam() {
		return param;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}

	public void setSpare3(String spare3) {
		this.spare3 = spare3;
	}

	public String getSpare3() {
		return spare3;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

}
