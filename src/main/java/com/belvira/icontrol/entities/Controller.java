/*
 * Holds one controller's connection details, passwords, firmware and upgrade state, plus the
 * channel and sensor lists attached to it. Most fields go through setters and getters, but the
 * version and connection flags are public and are written and read directly by callers. status
 * starts as "0" and every other field keeps its Java default until set. toString writes every
 * field on one line.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class Controller {
	private int controllerId;
	private String name;
	private String description;
	private String ipAddress;
	private int port;
	private String connectPassword;
	private String settingPassword;
	private boolean isDefault;
	private List<Channel> channels;
	private List<Sensor> sensors;
	private String address;
	private String firmwareVersion;
	private String updatetime;
	// 状态
	private String status = "0";
	/**
	 * verStatus, upMessage, upStatus, configVersion, isNewVersion and connectFailed have no
	 * accessors; callers read and write these fields directly.
	 */
	public int verStatus;
	public String upMessage;
	public int upStatus;
	public String configVersion;// 配置版本

	public boolean isNewVersion;// 是不是新版本
	public boolean connectFailed;
	private int ctrlMode;// 当前控制器连接模式
	
	
	// 升级
	private int upgradeStatus,upgradeProgress;
	

	public String getAddress() {
		return address;
	}

	public void setConnectPassword(String connectPassword) {
		this.connectPassword = connectPassword;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public String getSettingPassword() {
		return settingPassword;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * upgradeStatus and upgradeProgress are plain ints with no range check, and both start at 0.
	 */
	public int getUpgradeStatus() {
		return upgradeStatus;
	}

	public int getUpgradeProgress() {
		return upgradeProgress;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	@Override
	public String toString() {
		// Both passwords are printed as stored. Several labels differ from the field names, for
		// example verStatus prints as "verstatus" and configVersion as "peizhibanben", so any
		// search of this output must use the labels written here. Channels and sensors print
		// through their own toString.
		return "Controller{" +
				"controllerId=" + controllerId +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				", ipAddress='" + ipAddress + '\'' +
				", port=" + port +
				", connectPassword='" + connectPassword + '\'' +
				", settingPassword='" + settingPassword + '\'' +
				", isDefault=" + isDefault +
				", channels=" + channels +
				", sensors=" + sensors +
				", address='" + address + '\'' +
				", firmwareVersion='" + firmwareVersion + '\'' +
				", updatetime='" + updatetime + '\'' +
				", status='" + status + '\'' +
				", verstatus=" + verStatus +
				", UPmessage='" + upMessage + '\'' +
				", UPstatus=" + upStatus +
				", peizhibanben='" + configVersion + '\'' +
				", isnewbanben=" + isNewVersion +
				", islianjieshibai=" + connectFailed +
				", ctrl_mode=" + ctrlMode +
				'}';
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the same list that was passed to setChannels, not a copy, so a change made through
	 * either reference shows in both; the value is null until set.
	 */
	public List<Channel> getChannels() {
		return channels;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getControllerId() {
		return controllerId;
	}

	public int getCtrlMode() {
		return ctrlMode;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setSettingPassword(String settingPassword) {
		this.settingPassword = settingPassword;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	/**
	 * sensors has no getter; in this class it is read only by toString.
	 */
	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}

	public String getConnectPassword() {
		return connectPassword;
	}

	public void setUpgradeStatus(int upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	public void setUpgradeProgress(int upgradeProgress) {
		this.upgradeProgress = upgradeProgress;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setCtrlMode(int ctrlMode) {
		this.ctrlMode = ctrlMode;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}
}
