package com.belvira.icontrol.entities;

/**
 * 配置项：s_config 的一行（键、值）。
 */
public class Config {
	private int configId;
	private String key;
	private String value;

	public int getConfigId() {
		return configId;
	}

	public void setConfigId(int configId) {
		this.configId = configId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
