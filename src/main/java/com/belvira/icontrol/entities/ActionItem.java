/*
 * Holds one control-code option as a code and value pair with a delay, and derives a battery
 * reading from the leading hex digits of its value.
 */
package com.belvira.icontrol.entities;

/**
 * 
 * @ClassName: ActionItem
 * @Description: 功能控制码选项
 *
 */
public class ActionItem {
	private int itemId;
	/**
	 * 该对象的代码。
	 */
	private String code;
	/**
	 * 代码值。
	 */
	private String value;
	/**
	 * 延迟。
	 */
	private int delay;
	/**
	 * 标签或名称。
	 */
 
	private String name;
	private boolean enabled=false;

	public ActionItem() {
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public void setName(String name) {
		this.name = name;
	}
 
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getValue() {
		return value;
	}

	public String getCode() {
		return code;
	}


	public void setValue(String value) {
		this.value = value;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 电量：value 的前4位十六进制，如 "0CE4..." 为 3300；无法解析时为 0（未上报）
	 */
	public int getBatteryLevel() {
		try {
			return Integer.parseInt(value.substring(0, 4), 16);
		} catch (Exception e) {
			return 0;
		}
	}
}
