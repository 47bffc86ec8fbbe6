/*
 * Serializable item with a public name and islongclick flag; the empty constructor leaves them
 * empty and false.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页条目
 */
public class shezhi_huilu_entity implements Serializable{

	public String name = "";
	public boolean islongclick=false;

	public shezhi_huilu_entity( String name,boolean islongclick) {
		super();

		this.name = name;
		this.islongclick=islongclick;

	}

	public shezhi_huilu_entity() {
		super();

	}
}
