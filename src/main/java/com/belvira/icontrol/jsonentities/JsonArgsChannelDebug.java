/*
 * Argument bean that pairs a device address and channel number with a state string, and has a
 * constructor that renders an int state as hex text.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsChannelDebug {
	private int channel;// 通道号

	private String addr;// 设备物理地址
	private String state;

	public JsonArgsChannelDebug() {
	}

	public JsonArgsChannelDebug(String addr, int channel, String state) {
		this.channel = channel;
		this.addr = addr;
		this.state = state;
	}

	public JsonArgsChannelDebug(String addr, int channel, int state) {
		this.channel = channel;
		this.addr = addr;
		// Formats the state as eight upper-case, zero-padded hex digits, so 255 becomes "000000FF"
		// and -1 becomes "FFFFFFFF".
		this.state = String.format("%08X", state);
	}

	public String getAddr() {
		return addr;
	}

	public int getChannel() {
		return channel;
	}

	public String getState() {
		return state;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setState(String state) {
		this.state = state;
	}

}
