/*
 * Serializable bean for one light entry: id, name, an arr string, type, on/off and area flags,
 * limits, start values, stored colour-temperature and brightness values, a colour-block list and
 * filter settings. Most values are private with plain getters and setters. id and isshow are
 * public and also have accessors. sewenbuf, liangdubuf, isupdataname, bufname, sekuai_data and
 * shaixuantype are reached only as public fields. toString prints every field under the label
 * dengguang_entity.
 */
package com.PelmeTec.entity;

import com.belvira.entity.changyong_entity;
import com.belvira.entity.sekuai_entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields can make older serialized copies unreadable. Writing an entity out also needs the
 * sekuai_entity and changyong_entity lists to hold serializable objects.
 */
public class DengguangEntity implements Serializable{
	
	public int id;// 灯光的id
	private String name;
	private String arr;
	private String type;// 灯光的类型 情景 通道 通道组 传感器
	private boolean isopen;// 灯光的开关状态
	private boolean isarea;// 是否有区域
	public boolean isshow;// 是否显示亮度和温度条
	private int issewenquyu;// 是否是色温区域
	private int addressFlag;
	private int shangxian,xiaxian,se_guang_Type,qishizhi;// 上限值，下限值，RGB 类型，启时值
	private int qishitype;// 启时类型
	public int sewenbuf,liangdubuf;// 色温亮度的存储值
	public boolean isupdataname;// 是否只更新名称
	public String bufname;
	public List<sekuai_entity> sekuai_data;// 色块
	// 筛选
	public int shaixuantype=1;// 筛选的类型
	private boolean isshaixuan = false;// 是否有筛选类型
	/**
	 * Null until set; toString then prints it as 'null' in quotes.
	 */
	private String shaixuan_S = null;// 筛选类型的字符串
	private List<changyong_entity> list;

	public int getAddressFlag() {
		return addressFlag;
	}

	public String getArr() {
		return arr;
	}

	public int getId() {
		return id;
	}

	public int getIssewenquyu() {
		return issewenquyu;
	}

	/**
	 * Returns the stored reference itself, so edits through it change this entity; it is null
	 * until setList is called.
	 */
	public List<changyong_entity> getList() {
		return list;
	}


	public String getName() {
		return name;
	}

	public int getQishitype() {
		return qishitype;
	}

	public int getQishizhi() {
		return qishizhi;
	}



	public int getSe_guang_Type() {
		return se_guang_Type;
	}

	public String getShaixuan_S() {
		return shaixuan_S;
	}



	public int getShangxian() {
		return shangxian;
	}

	public String getType() {
		return type;
	}

	public int getXiaxian() {
		return xiaxian;
	}

	
	/**
	 * Boolean accessors add the is prefix to field names that already start with is, hence names
	 * like isIsarea.
	 */
	public boolean isIsarea() {
		return isarea;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public boolean isIsshaixuan() {
		return isshaixuan;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setAddressFlag(int addressFlag) {
		this.addressFlag = addressFlag;
	}

	public void setArr(String arr) {
		this.arr = arr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsarea(boolean isarea) {
		this.isarea = isarea;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	public void setIssewenquyu(int issewenquyu) {
		this.issewenquyu = issewenquyu;
	}

	public void setIsshaixuan(boolean isshaixuan) {
		this.isshaixuan = isshaixuan;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public void setList(List<changyong_entity> list) {
		this.list = list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQishitype(int qishitype) {
		this.qishitype = qishitype;
	}

	public void setQishizhi(int qishizhi) {
		this.qishizhi = qishizhi;
	}

	

	public void setSe_guang_Type(int se_guang_Type) {
		this.se_guang_Type = se_guang_Type;
	}

	public void setShaixuan_S(String shaixuan_S) {
		this.shaixuan_S = shaixuan_S;
	}

	

	public void setShangxian(int shangxian) {
		this.shangxian = shangxian;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setXiaxian(int xiaxian) {
		this.xiaxian = xiaxian;
	}

	@Override
	public String toString() {
		return "dengguang_entity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", arr='" + arr + '\'' +
				", type='" + type + '\'' +
				", isopen=" + isopen +
				", isarea=" + isarea +
				", isshow=" + isshow +
				", issewenquyu=" + issewenquyu +
				", addressFlag=" + addressFlag +
				", shangxian=" + shangxian +
				", xiaxian=" + xiaxian +
				", se_guang_Type=" + se_guang_Type +
				", qishizhi=" + qishizhi +
				", qishitype=" + qishitype +
				", sewenbuf=" + sewenbuf +
				", liangdubuf=" + liangdubuf +
				", isupdataname=" + isupdataname +
				", bufname='" + bufname + '\'' +
				", sekuai_data=" + sekuai_data +
				", shaixuantype=" + shaixuantype +
				", isshaixuan=" + isshaixuan +
				", shaixuan_S='" + shaixuan_S + '\'' +
				", list=" + list +
				'}';
	}
}
