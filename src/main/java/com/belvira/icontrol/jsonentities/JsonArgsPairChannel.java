/*
 * Argument bean that binds a device address and channel number to a node id. The three-argument
 * constructor sets all three fields at once, while the no-argument one leaves them for setters or
 * a JSON mapper.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsPairChannel {
	private String addr;// 设备物理地址
	private int channel;// 通道号
	private int id;// 节点ID

	public JsonArgsPairChannel() {
	}

	public JsonArgsPairChannel(String addr, int channel, int id) {
		this.addr = addr;
		this.channel = channel;
		this.id = id;
	}

	public String getAddr() {
		return addr;
	}

	public int getChannel() {
		return channel;
	}

	public int getId() {
		return id;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setId(int id) {
		this.id = id;
	}

}
