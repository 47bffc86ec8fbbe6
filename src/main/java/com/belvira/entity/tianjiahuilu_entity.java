/*
 * Serializable item of public fields only; the two-argument constructor sets name and isxuanzhong,
 * leaving isShangdiankai true, isjinyong false, addr null and the ints 0.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页条目
 */
public class tianjiahuilu_entity implements Serializable{

	public String name = "";
	public boolean isxuanzhong=false;
	public int flag;//标记 0有控制器1没有控制器
	public int zuflag;//调光调色无区分
	public int type;//类型
	public int id;//名字id
	public boolean isjinyong=false;//是否是调光和调光调色
	public String addr;//地址
	public boolean isShangdiankai=true;//上电开
	public tianjiahuilu_entity( String name,boolean isxuanzhong) {
		super();

		this.name = name;
		this.isxuanzhong=isxuanzhong;

	}

	public tianjiahuilu_entity() {
		super();

	}
}
