/*
 * Serializable item with a public name and isbianji flag; no constructor sets the flag, so it
 * starts false.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页条目
 */
public class shezhi_quyu_entity implements Serializable{

	public String name = "";//区域名称
	public boolean isbianji=false;//是否是编辑
	public shezhi_quyu_entity( String name) {
		super();

		this.name = name;

	}

	public shezhi_quyu_entity() {
		super();

	}
}
