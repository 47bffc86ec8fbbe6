package com.belvira.icontrol.jsonentities;

/**
 * 色温区域状态参数 (3006)：区域 id 和 8 位十六进制状态（色温与亮度合在一起）。
 */
public class JsonArgsChannelState_CT {
	private int id;
	private String state;

	public JsonArgsChannelState_CT() {
	}

	public JsonArgsChannelState_CT(int id, String state) {
		this.id = id;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
