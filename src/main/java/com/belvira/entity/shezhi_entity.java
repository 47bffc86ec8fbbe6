/*
 * Serializable item carrying one public name, which stays empty unless the one-argument
 * constructor replaces it.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页条目
 */
public class shezhi_entity implements Serializable{

	public String name = "";

	public shezhi_entity( String name) {
		super();

		this.name = name;

	}

	public shezhi_entity() {
		super();

	}
}
