/*
 * Mutable bean with six values under snake_case names, read and written only through its getters
 * and setters, so a bean-based JSON mapper sees the same keys as the fields.
 */
package com.belvira.icontrol.jsonentities;

public class HongwaiNew {
	private String addr;
	private String dev_code;
	/**
	 * Int fields default to 0 when never set, so a 0 here cannot be told apart from a missing
	 * value.
	 */
	private int key;
	private int match_method;
	private int dev_class;
	private int key_num;

	public String getAddr() {
		return addr;
	}

	public int getDev_class() {
		return dev_class;
	}

	public String getDev_code() {
		return dev_code;
	}

	public int getKey() {
		return key;
	}

	public int getKey_num() {
		return key_num;
	}

	public int getMatch_method() {
		return match_method;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setDev_class(int dev_class) {
		this.dev_class = dev_class;
	}

	public void setDev_code(String dev_code) {
		this.dev_code = dev_code;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setKey_num(int key_num) {
		this.key_num = key_num;
	}

	public void setMatch_method(int match_method) {
		this.match_method = match_method;
	}
}
