/*
 * Serializable record of an integer id, an address, an integer type, a status and three spare
 * strings, each private behind a plain getter and setter that checks nothing.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * Object's toString is not overridden, so printing an instance shows only its class name and hash
 * code.
 */
public class user_controller_entity implements Serializable {

	/**
	 * No constructor sets it, so it reads 0 until setController_userId is called.
	 */
	private int controller_userId;
	private String Address;
	private int type;
	private String status;
	private String Spare1;
	private String Spare2;
	private String Spare3;

	public String getAddress() {
		return Address;
	}

	public int getController_userId() {
		return controller_userId;
	}

	public String getSpare1() {
		return Spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public String getSpare3() {
		return Spare3;
	}

	public String getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setController_userId(int controller_userId) {
		this.controller_userId = controller_userId;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

}
