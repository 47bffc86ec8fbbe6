/*
 * Holds the ssid, psk, devaddr and mode strings used for one Wi-Fi configuration, each with a
 * plain getter and setter.
 */
package com.belvira.entity;

public class WifiConfigEntity {
	
	private String mode;
	
	private String ssid;//wifi名称
	private String psk;//wifi密码
	
	private String devaddr;//短地址
	
	public String getDevaddr() {
		return devaddr;
	}
	public void setDevaddr(String devaddr) {
		this.devaddr = devaddr;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getPsk() {
		return psk;
	}
	public void setPsk(String psk) {
		this.psk = psk;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	

	
	/**
	 * Both constructors set mode to "STA", so it reads "STA" until setMode is called; the other
	 * fields stay null unless set.
	 */
	public WifiConfigEntity() {
		super();
		this.mode = "STA";
	}
	public WifiConfigEntity(String ssid, String psk) {
		super();
		
		this.ssid = ssid;
		this.psk = psk;
		this.mode = "STA";
	}
	
	
}
