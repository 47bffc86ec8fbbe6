/*
 * Holds one record with an int didianId, the Name, SSID, Address, updatetime, status and Path
 * strings, and two int flags, IsDefault and flag. Each has a plain getter and setter with no
 * checks, so unset strings read null and the ints read 0.
 */
package com.belvira.entity;

public class didian_entity {
	private int didianId;
	private String Name;
	private String SSID;
	private int IsDefault; //0默认网关;1激活
	private String Address;
	private String updatetime;
	private int flag;     //在线 离线状态
	private String status;
	private String Path;
	public int getDidianId() {
		return didianId;
	}
	public String getName() {
		return Name;
	}
	
	public String getSSID() {
		return SSID;
	}
	public int getIsDefault() {
		return IsDefault;
	}
	
	public String getAddress() {
		return Address;
	}
	public void setDidianId(int didianId) {
		this.didianId = didianId;
	}
	/**
	 * The capitalised fields differ only in case from the parameters, so the assignment needs no
	 * this. prefix.
	 */
	public void setName(String name) {
		Name = name;
	}
	
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}
	
	public void setAddress(String address) {
		Address = address;
	}
	
	public String getUpdatetime() {
		return updatetime;
	}
	public int getFlag() {
		return flag;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPath() {
		return Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	/**
	 * Prints every field on one line and quotes the string fields, so a null one shows inside
	 * quotes, e.g. Name='null'.
	 */
	@Override
	public String toString() {
		return "didian_entity{didianId=" + didianId + ", Name='" + Name
				+ "', SSID='" + SSID + "', IsDefault=" + IsDefault + ", Address='"
				+ Address + "', updatetime='" + updatetime + "', flag=" + flag
				+ ", status='" + status + "', Path='" + Path + "'}";
	}
	
	
}
