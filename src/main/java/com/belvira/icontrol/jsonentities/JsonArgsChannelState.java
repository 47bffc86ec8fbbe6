/*
 * Argument bean for a node's state, keyed by id, with optional address, channel, lost and
 * pushed_ret fields. The int-state constructors store the state as hex text, while the String
 * constructor stores it as given.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsChannelState {
	private int id;// 节点ID

	private String addr;// 设备物理地址
	private String state;

	private int lost;
	private int pushed_ret;
	private int channel;

	public JsonArgsChannelState() {
	}

	public JsonArgsChannelState(int id, int channel, int state) {
		this.id = id;
		this.channel = channel;
		this.state = String.format("%08X", state);
	}

	/**
	 * Leaves channel, addr, lost and pushed_ret at their defaults (0 or null). The state uses the
	 * same eight-digit hex form, so 10 becomes "0000000A".
	 */
	public JsonArgsChannelState(int id, int state) {
		this.id = id;
		this.state = String.format("%08X", state);
	}

	public JsonArgsChannelState(int id, String state) {
		this.id = id;
		this.state = state;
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

	public int getLost() {
		return lost;
	}

	public int getPushed_ret() {
		return pushed_ret;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setLost(int lost) {
		this.lost = lost;
	}

	public void setPushed_ret(int pushed_ret) {
		this.pushed_ret = pushed_ret;
	}

	public void setState(String state) {
		this.state = state;
	}

}
