/*
 * Serializable item with a public name and isxuanzhong flag, both set by the two-argument
 * constructor; otherwise they stay empty and false.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页添加区域条目
 */
public class shezhi_quyutianjia_entity implements Serializable{

	public String name = "";
	public boolean isxuanzhong=false;

	public shezhi_quyutianjia_entity( String name,boolean isxuanzhong) {
		super();

		this.name = name;
		this.isxuanzhong=isxuanzhong;

	}

	public shezhi_quyutianjia_entity() {
		super();

	}
}
