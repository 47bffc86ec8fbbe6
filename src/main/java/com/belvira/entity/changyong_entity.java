/*
 * Holds one item's state as a mostly public bag of fields: identity (name, addr, id, Groupid),
 * switch and progress values, curtain, serial-link and sensor numbers, per-channel data and push
 * flags. Public fields are read and written directly, while private ones go through accessors.
 * setdata copies a chosen subset of fields from another instance into this one, and toString
 * prints every field for logging.
 */
package com.belvira.entity;

import com.belvira.icontrol.entities.Channel;

import java.io.Serializable;
import java.util.List;

/**
 * Because it implements Serializable, every object reachable from its fields, including the
 * channels list and each Channel in it, must itself be serializable, or Java serialization throws
 * NotSerializableException.
 */
public class changyong_entity implements Serializable{
	/**
	 * Groupid starts at -1, unlike every other int field here, which starts at 0.
	 */
	public int Groupid=-1; //群组ID  主要用于情景打开情景时用于组别标志  和 安卓端日程情景 群组 ID使用
	/**
	 * name, addr and state start as empty strings, so they only read null if null is assigned.
	 */
	public String name="";   //名称
	public String addr="";   //设备地址
	public String state="";  //设备状态


	public int type;         //设备类型
	public boolean isopen = false; //是否开关
	public boolean isjindutiao = false; //进度条
	public boolean iskai = false; //定时使用 是否开
	public int seekBarnum = 0;  //动态进度条设置数值  灯不同类型的亮度 窗帘使用的数 0-100
	public int curtainState = 0;  //窗帘数值 主要用作发送位数
	private int id;       //名称ID
	private boolean isGroup = false;  //是否是群组  情景模式为网关本身的数组ID 日程 定制情景为服务器的唯一数组ID
	private int addressFlag = 0;      //地址标志
	public int ischaunglian=0;   //是否串联
	public int istitle=0;  //0表示名称条目 1是传过来的数据改为标题 2强电分组传送的分组数据
	private int shangxian=0;  //串联
	private int xiaxian=0;    //串联
	private int se_guang_Type=0;    //声光警报器控制类型
	private int qishizhi=0; //取水器LCD水满 水空 的值
	private int qishitype=0;  //取水器  充电超市标志  0不是 1水满提醒 2缺水提醒
	public int isquanxuan=0;  //0没被选中  1选中  主要用于日程 定制情景 安卓端处理
 	
	public String imageid; //日志采用iphone版本查看记录
	public String uuidstr; //日程 定制情景使用
	public boolean isxiaoshi=false;  //开关小时 日程用到
	private boolean isshouqi=false;  //开关小时 日程用到
	public boolean iszhizuo=false; //用于定制情景 区分是否是执座 和 情景设备
	public int seekBarnum2=0; //二维进度条的数值 没
	
	public int seekBarnumbuf = 0;   //主要作用于情景  情景使用 存储数据和时间
	public int seekBarnum2buf=0;    //主要作用于情景  情景使用 存储数据和时间
	public int longflag=0;         //主要作用于日程 情景  标记长短类型 日程 长=1 短=0 情景 没用
	public int controllerid=0;   //主要作用于日程 情景   时间的 小时 留做编辑供给时间选择器用
	public String controllerAddr; //主要作用于日程 情景 时间的 分钟 留做编辑供给时间选择器用
	public boolean istuisongUI=false;    //主要作用于日程 情景    是否执行过 推送使用过
	public int pushed_ret;   //主要作用于日程 情景   推送标记
	public String Passage;  //主要作用于日程 情景   前端页面不需要使用  只保存派遣方案
	private List<Channel> channels;  //多路开关的路数信息
	private String compensation;
	private boolean istihuan = false;
	public int tihuanleixing=0;
	private int forward = 0;              //窗帘正反    0正转开1反转开
	public int objectType=0;
	private String rssi;  
	private int bigType;
	public String version; //版本
	/**
	 * Leaves each field at its initializer: Groupid -1, the three strings empty, flags false,
	 * other ints 0 and the remaining references null.
	 */
	public changyong_entity() {
		
	}

	/**
	 * Sets only name; every other field keeps its initializer value, as with the no-argument
	 * constructor.
	 */
	public changyong_entity(String name) {
		
		this.name = name;
	}

	public changyong_entity(String name, boolean isopen,boolean isjindutiao) {
		super();
		this.name=name;		
		this.isopen=isopen;
		this.isjindutiao=isjindutiao;
	}

	public int getId() {
		return id;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public int getAddressFlag() {
		return addressFlag;
	}

	public void setAddressFlag(int addressFlag) {
		this.addressFlag = addressFlag;
	}

	public int getShangxian() {
		return shangxian;
	}

	public int getXiaxian() {
		return xiaxian;
	}

	public void setShangxian(int shangxian) {
		this.shangxian = shangxian;
	}

	public void setXiaxian(int xiaxian) {
		this.xiaxian = xiaxian;
	}

	public int getSe_guang_Type() {
		return se_guang_Type;
	}

	public void setSe_guang_Type(int se_guang_Type) {
		this.se_guang_Type = se_guang_Type;
	}

	public int getQishizhi() {
		return qishizhi;
	}

	public void setQishizhi(int qishizhi) {
		this.qishizhi = qishizhi;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	public boolean isIsshouqi() {
		return isshouqi;
	}

	public void setIsshouqi(boolean isshouqi) {
		this.isshouqi = isshouqi;
	}

	public int getQishitype() {
		return qishitype;
	}

	public void setQishitype(int qishitype) {
		this.qishitype = qishitype;
	}

	/**
	 * Copies name, isopen, isjindutiao, iskai, seekBarnum, curtainState, id, isGroup, addressFlag,
	 * ischaunglian, istitle, shangxian, xiaxian, qishitype and qishizhi from b. addr, state, type,
	 * Groupid, channels and the schedule and push fields are left as they were. b must not be
	 * null, or the first line throws NullPointerException.
	 */
	public void setdata(changyong_entity b) {
		this.name = b.name;
		this.isopen=b.isopen;
		this.isjindutiao=b.isjindutiao;
		this.iskai=b.iskai;
		this.seekBarnum=b.seekBarnum;
		this.curtainState=b.curtainState;
		this.id=b.getId();	
		this.isGroup=b.isGroup();	
		this.addressFlag=b.getAddressFlag();
		this.ischaunglian=b.ischaunglian;
		this.istitle=b.istitle;
		this.shangxian=b.getShangxian();
		this.xiaxian=b.getXiaxian();
		this.qishitype=b.getQishitype();
		this.qishizhi=b.getQishizhi();
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getCompensation() {
		return compensation;
	}

	public void setCompensation(String compensation) {
		this.compensation = compensation;
	}

	/**
	 * Returns the stored list reference, not a copy, so changes made through the returned list
	 * show up in this instance.
	 */
	public List<Channel> getChannels() {
		return channels;
	}

	/**
	 * Stores the caller's list as given; later changes the caller makes to that list are visible
	 * here too.
	 */
	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public boolean isIstihuan() {
		return istihuan;
	}

	public void setIstihuan(boolean istihuan) {
		this.istihuan = istihuan;
	}

	public int getForward() {
		return forward;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public int getBigType() {
		return bigType;
	}

	public void setBigType(int bigType) {
		this.bigType = bigType;
	}

	/**
	 * Builds one line naming every field. String fields are wrapped in single quotes, so a null
	 * one prints as 'null'; channels prints through the list's own toString.
	 */
	@Override
	public String toString() {
		return "changyong_entity{" +
				"name='" + name + '\'' +
				", addr='" + addr + '\'' +
				", state='" + state + '\'' +
				", type=" + type +
				", isopen=" + isopen +
				", isjindutiao=" + isjindutiao +
				", iskai=" + iskai +
				", seekBarnum=" + seekBarnum +
				", curtainState=" + curtainState +
				", id=" + id +
				", isGroup=" + isGroup +
				", addressFlag=" + addressFlag +
				", ischaunglian=" + ischaunglian +
				", istitle=" + istitle +
				", shangxian=" + shangxian +
				", xiaxian=" + xiaxian +
				", se_guang_Type=" + se_guang_Type +
				", qishizhi=" + qishizhi +
				", qishitype=" + qishitype +
				", isquanxuan=" + isquanxuan +
				", imageid='" + imageid + '\'' +
				", uuidstr='" + uuidstr + '\'' +
				", Groupid=" + Groupid +
				", isxiaoshi=" + isxiaoshi +
				", isshouqi=" + isshouqi +
				", iszhizuo=" + iszhizuo +
				", seekBarnum2=" + seekBarnum2 +
				", seekBarnumbuf=" + seekBarnumbuf +
				", seekBarnum2buf=" + seekBarnum2buf +
				", longflag=" + longflag +
				", controllerid=" + controllerid +
				", controllerAddr='" + controllerAddr + '\'' +
				", istuisongUI=" + istuisongUI +
				", pushed_ret=" + pushed_ret +
				", Passage='" + Passage + '\'' +
				", channels=" + channels +
				", compensation='" + compensation + '\'' +
				", istihuan=" + istihuan +
				", tihuanleixing=" + tihuanleixing +
				", forward=" + forward +
				", objectType=" + objectType +
				", rssi='" + rssi + '\'' +
				", bigType=" + bigType +
				", version='" + version + '\'' +
				'}';
	}
}
