/*
 * Holds one record with an int item id, a position name and int position id, a device address, a
 * siQidong string and three spare strings, each read and written through a plain getter and
 * setter. It implements Serializable with only String and int fields, so an instance can go
 * through Java serialization as is. No serialVersionUID is declared, so the JVM computes one from
 * the class shape; adding or removing fields changes it.
 */
package com.belvira.entity;

import java.io.Serializable;

public class hongwai_entity implements Serializable{
	private int hongwaiitemId;
	private String PositionName; //String --> 區域位置名字
	private String Address;   //String --> 設備地址
	private int PositionID; //Int32 --> 區域位置地址
	private String siQidong;
	private String Spare1;  //--> 備用
	private String Spare2;   //--> 備用
	private String Spare3;   //--> 備用
	
	
	public int getHongwaiitemId() {
		return hongwaiitemId;
	}
	public String getPositionName() {
		return PositionName;
	}
	public String getAddress() {
		return Address;
	}
	public int getPositionID() {
		return PositionID;
	}
	public void setHongwaiitemId(int hongwaiitemId) {
		this.hongwaiitemId = hongwaiitemId;
	}
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setPositionID(int positionID) {
		PositionID = positionID;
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
	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}
	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}
	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}
	public String getSiQidong() {
		return siQidong;
	}
	public void setSiQidong(String siQidong) {
		this.siQidong = siQidong;
	}
	/**
	 * Quotes each String field, so a null one prints as 'null', while the int fields print bare.
	 */
	@Override
	public String toString() {
		return "hongwai_entity{" +
				"hongwaiitemId=" + hongwaiitemId +
				", PositionName='" + PositionName + '\'' +
				", Address='" + Address + '\'' +
				", PositionID=" + PositionID +
				", siQidong='" + siQidong + '\'' +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				", Spare3='" + Spare3 + '\'' +
				'}';
	}
	
}
