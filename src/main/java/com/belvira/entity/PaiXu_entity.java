package com.belvira.entity;

import java.io.Serializable;

/**
 * Uses the computed default serial version, so adding or removing fields makes earlier serialized
 * copies unreadable.
 */
public class PaiXu_entity implements Serializable{

	public String name; //名称
	public boolean isopen = false; //是否开关
	public boolean isjindutiao = false; //进度条
	public boolean iskai = false; //定时使用 是否开
	public int id;       //名称ID
	public int seekBarnum = 0;  //动态进度条设置数值
	public int type;   //设备类型
	public String address;//设备地址
	public boolean isGroup = false;  //是否是群组
	public int addressFlag = 0;      //地址标志
	public boolean isChannel;
}
