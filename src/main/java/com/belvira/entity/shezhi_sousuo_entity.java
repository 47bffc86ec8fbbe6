/*
 * Serializable record gathering a name and dizhi, a controller id, gateway and netmask strings,
 * the ip and port to connect to, software and firmware versions, and public mode and capability
 * fields. Private fields go through plain accessors, while public ones are read and written
 * directly; name and dizhi are reachable both ways, so either path changes the same value.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 
 * 设置主页条目
 */
public class shezhi_sousuo_entity implements Serializable{

	public String name = "";
	private boolean configFlag=false;
	public int type=0;
	/**
	 * Reached through getControllerId and setControllerId; it stays 0 until set.
	 */
	private int ControllerId;
	private boolean istihuan=false;
	private String getwayIpS;//网关地址
	private String netmaskIpS;//网关子网掩码
	public String paw="172168";//从工模
	public String version;//软件版本号
	public String isLianwang;//是否可以连网
	public int ctrl_mode;//当前模式
	public boolean isduokong=false;//是否是多孔
	public int biaoji;//标记
	public boolean iszhuanfaqi=false;//是否有转发器
	public boolean iszhaunfaqi2_4G=false;//是否有转发器
	private String ipAddress;//连接网关ip
	/**
	 * Stays 0 until setPort is called, just as ipAddress stays null until setIpAddress.
	 */
	private int port;//连接网关端口
	public boolean iszhizuo=false;//是否制作
	public boolean isgeshihua=false;//是否格式化
	private String firmwareVersion;//单片机版本号
	private int stg_dev_state;//升级
	public String dizhi="";
	/**
	 * Every field except name and dizhi keeps its initializer or Java default, so port is 0,
	 * ipAddress and version are null, and configFlag is false.
	 */
	public shezhi_sousuo_entity( String name,String dizhi) {
		super();

		this.name = name;
		this.dizhi=dizhi;

	}

	/**
	 * Leaves name and dizhi as empty strings rather than null.
	 */
	public shezhi_sousuo_entity() {
		super();

	}

	public int getControllerId() {
		return ControllerId;
	}

	public String getDizhi() {
		return dizhi;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getGetwayIpS() {
		return getwayIpS;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getName() {
		return name;
	}

	public String getNetmaskIpS() {
		return netmaskIpS;
	}

	public int getPort() {
		return port;
	}

	public int getStg_dev_state() {
		return stg_dev_state;
	}

	public boolean isConfigFlag() {
		return configFlag;
	}

	public boolean isIstihuan() {
		return istihuan;
	}

	public void setConfigFlag(boolean configFlag) {
		this.configFlag = configFlag;
	}

	public void setControllerId(int controllerId) {
		ControllerId = controllerId;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setGetwayIpS(String getwayIpS) {
		this.getwayIpS = getwayIpS;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setIstihuan(boolean istihuan) {
		this.istihuan = istihuan;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNetmaskIpS(String netmaskIpS) {
		this.netmaskIpS = netmaskIpS;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setStg_dev_state(int stg_dev_state) {
		this.stg_dev_state = stg_dev_state;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null version prints as version='null';
		// numbers and booleans print bare, e.g. port=0, isduokong=false.
		return "shezhi_sousuo_entity{" +
				"name='" + name + '\'' +
				", configFlag=" + configFlag +
				", type=" + type +
				", ControllerId=" + ControllerId +
				", istihuan=" + istihuan +
				", getwayIpS='" + getwayIpS + '\'' +
				", netmaskIpS='" + netmaskIpS + '\'' +
				", paw='" + paw + '\'' +
				", version='" + version + '\'' +
				", ctrl_mode=" + ctrl_mode +
				", isduokong=" + isduokong +
				", biaoji=" + biaoji +
				", ipAddress='" + ipAddress + '\'' +
				", port=" + port +
				", firmwareVersion='" + firmwareVersion + '\'' +
				", dizhi='" + dizhi + '\'' +
				'}';
	}
}
