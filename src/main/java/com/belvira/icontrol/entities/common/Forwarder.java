/*
 * Mutable holder for a forwarder: its id, the id of its controller, a name, an address and a
 * status. It also has a public list of ForwarderEntity controllers and an enabled flag that
 * callers read and write directly.
 */
package com.belvira.icontrol.entities.common;

import java.util.List;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;

public class Forwarder {

	private int forwarderId;
	private int controllerId;
	private String name;
	private String addr;
	private String ipAddress;
	private String spare1;
	private String spare2;
	private String spare3;
	private int status;
	/**
	 * No initializer, so this is null until a caller assigns a list.
	 */
	public List<ForwarderEntity> controllers;
	public boolean enabled;

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public void setForwarderId(int forwarderId) {
		this.forwarderId = forwarderId;
	}

	public int getForwarderId() {
		return forwarderId;
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getSpare1() {
		return spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public String getSpare3() {
		return spare3;
	}

	public String getAddr() {
		return addr;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints ipAddress and the three spare strings but leaves out status, controllers and
		// enabled.
		return "Forwarder{" + "ForwarderId=" + forwarderId + ", ControllerId=" + controllerId + ", Name='" + name + '\'' + ", addr='" + addr + '\'' + ", ipAddress='" + ipAddress + '\'' + ", Spare1='" + spare1 + '\'' + ", Spare2='" + spare2 + '\'' + ", Spare3='" + spare3 + '\'' + '}';
	}
}
