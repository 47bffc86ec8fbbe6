/*
 * Network-configuration bean holding the IP mode, a nested address object, the device address, an
 * interface number and link details. The two mode constants give the strings the mode field is
 * compared against.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsIpconfig {
	public static final String IP_MODE_DHCP="DHCP";
	public static final String IP_MODE_STATIC="static";
	private String mode;//IP模式 DHCP/static
	private JsonArgsNetworkAddress addr;//IP地址
	private String dev_addr;//设备地址
	/**
	 * Starts at 1, so a serialized object carries Interface 1 unless setInterface changes it.
	 */
	private int Interface=1;//网络接口,默认1
	private String state;//网络状态
	private String nettype;//网络类型
	private int ssidhide;
	

	public JsonArgsIpconfig() {
		super();
	}

	public JsonArgsIpconfig(String mode,JsonArgsNetworkAddress ip) {
		super();
		this.mode=mode;
		this.addr=ip;
	}

	public JsonArgsNetworkAddress getAddr() {
		return addr;
	}

	public String getDev_addr() {
		return dev_addr;
	}

	/**
	 * Pins the fastjson key to "Interface" with its capital letter, matching the field, instead of
	 * the lower-case name fastjson would derive from the getter.
	 */
	@com.alibaba.fastjson.annotation.JSONField(name = "Interface")
	public int getInterface() {
		return Interface;
	}

	public String getMode() {
		return mode;
	}

	public String getNettype() {
		return nettype;
	}

	public int getSsidhide() {
		return ssidhide;
	}

	public String getState() {
		return state;
	}

	public void setAddr(JsonArgsNetworkAddress addr) {
		this.addr = addr;
	}

	public void setDev_addr(String dev_addr) {
		this.dev_addr = dev_addr;
	}

	public void setInterface(int interfaceType) {
		Interface = interfaceType;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public void setSsidhide(int ssidhide) {
		this.ssidhide = ssidhide;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Lists every field except dev_addr, and addr is printed through its own toString.
		return "JsonArgsIpconfig{" +
				"mode='" + mode + '\'' +
				", addr=" + addr +
				", Interface=" + Interface +
				", state='" + state + '\'' +
				", nettype='" + nettype + '\'' +
				", ssidhide=" + ssidhide +
				'}';
	}
}
