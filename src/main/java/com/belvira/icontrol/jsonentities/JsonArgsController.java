/*
 * Argument bean that describes a controller by name, firmware version, mode and type.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsController {
	private String name;
	private String firmware_ver;// 控制器固件版本
	private int ctrl_mode;// 控制器模式
	private int type;

	public JsonArgsController() {
	}

	/**
	 * Sets only name and firmware_ver, so ctrl_mode and type stay 0 until their setters are
	 * called.
	 */
	public JsonArgsController(String name, String firmware_ver) {
		this.name = name;
		this.firmware_ver = firmware_ver;
	}

	public int getCtrl_mode() {
		return ctrl_mode;
	}

	public String getFirmware_ver() {
		return firmware_ver;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setCtrl_mode(int ctrl_mode) {
		this.ctrl_mode = ctrl_mode;
	}

	public void setFirmware_ver(String firmware_ver) {
		this.firmware_ver = firmware_ver;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

}
