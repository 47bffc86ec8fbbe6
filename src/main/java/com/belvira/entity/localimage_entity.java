/*
 * Serializable record of one local image: integer id, address string, integer type, status string,
 * three spare strings, plus an object id and object address. All nine fields are private and
 * reached only through plain getters and setters that check nothing, so an instance is filled
 * field by field, and toString renders them all in one line.
 */
package com.belvira.entity;

import java.io.Serializable;

public class localimage_entity implements Serializable {

	private int localimageId;
	private String Address;
	private int type;
	private String status;
	private String Spare1;
	private String Spare2;
	private String Spare3;
	private int objectId;

	public String getAddress() {
		return Address;
	}

	public int getLocalimageId() {
		return localimageId;
	}

	public int getObjectId() {
		return objectId;
	}

	public String getObject_address() {
		return object_address;
	}

	public String getSpare1() {
		return Spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public String getSpare3() {
		return Spare3;
	}

	public String getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setLocalimageId(int localimageId) {
		this.localimageId = localimageId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public void setObject_address(String object_address) {
		this.object_address = object_address;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and ints are not, so type 2 with a null
		// Address prints as Address='null', type=2.
		return "localimage_entity{" +
				"localimageId=" + localimageId +
				", Address='" + Address + '\'' +
				", type=" + type +
				", status='" + status + '\'' +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				", Spare3='" + Spare3 + '\'' +
				", objectId=" + objectId +
				", object_address='" + object_address + '\'' +
				'}';
	}

	/**
	 * Declared after the methods that use it, which Java allows; it comes last in toString.
	 */
	private String object_address;
}
