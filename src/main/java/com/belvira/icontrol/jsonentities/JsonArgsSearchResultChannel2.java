/*
 * Bean for one device found by a search. It holds address, signal reading, type, version, voice
 * list and status as text, plus an int forward flag.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsSearchResultChannel2 {
	private String addr;// 设备物理地址
	private String rssi;
	private String type;// 搜索到的设备类型
	private String version;
	private String voicelist;
	private String status;
	/**
	 * Explicitly set to 0, the same value an unset int would have, so only setForward changes it.
	 */
	private int forward = 0;

	public JsonArgsSearchResultChannel2() {
	}

	/**
	 * Fills address, type and status only, so rssi, version and voicelist remain null until set.
	 */
	public JsonArgsSearchResultChannel2(String addr, String type, String status) {
		this.addr = addr;
		this.type = type;
		this.status = status;
	}

	public String getAddr() {
		return addr;
	}

	public int getForward() {
		return forward;
	}

	public String getRssi() {
		return rssi;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getVoicelist() {
		return voicelist;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVoicelist(String voicelist) {
		this.voicelist = voicelist;
	}

}
