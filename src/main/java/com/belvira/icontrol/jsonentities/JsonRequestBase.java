/*
 * Request envelope carrying protocol version, serial and command ids, an ack flag, passwords,
 * sender, recipient and an untyped arguments payload. Each constructor that takes arguments fills
 * in defaults the same way: a null recipient becomes "FFFFFFFF", and the sender is taken from the
 * first eight characters of AppConfig.deviceName when that name is longer than eight characters.
 * Building a request can write to shared static state, because a null or empty
 * AppConfig.deviceName is first replaced by DeviceUtils.generateDeviceName().
 */
package com.belvira.icontrol.jsonentities;

import app.state.AppConfig;

import com.belvira.tools.DeviceUtils;

import java.util.Random;

public class JsonRequestBase {
	private int version = 1;
	private int serial_id;// 序列号
	private int request_id;// 命令ID
	private int ack = 1;
	private String password;
	private String conf_pwd;
	/**
	 * This is the initial sender value. The constructors compare against the same literal, and
	 * because Java interns string literals, their == test matches it.
	 */
	private String from = "AAAAAAAA";
	private String to;
	private Object arguments;

	public JsonRequestBase() {
	}

	/**
	 * Unlike the other constructors, this one always sets the recipient to "FFFFFFFF" and draws a
	 * fresh serial id, leaving password and conf_pwd null.
	 */
	public JsonRequestBase(int request_id, int ack, Object arguments) {
		this.request_id = request_id;
		this.ack = ack;
		this.arguments = arguments;
		to = "FFFFFFFF";
		serial_id = getNewSerialId();
		if (from == null || from == "AAAAAAAA") {
			if (AppConfig.deviceName == null || "".equals(AppConfig.deviceName)) {
				AppConfig.deviceName = DeviceUtils.generateDeviceName();
			}
			// A name of eight characters or fewer leaves from at its initial value. For example,
			// "ABCDEFGHIJ" gives from = "ABCDEFGH", while "ABCD" keeps "AAAAAAAA".
			if (AppConfig.deviceName.length() > 8) {
				this.from = AppConfig.deviceName.substring(0, 8);
			}
			if (from == null) {
				from = "AAAAAAAA";
			}
		}

	}

	public JsonRequestBase(int request_id, int ack, String to, String password, String conf_pwd, Object arguments) {
		super();
		this.request_id = request_id;
		this.ack = ack;
		this.arguments = arguments;
		this.password = password;
		this.conf_pwd = conf_pwd;
		this.serial_id = getNewSerialId();
		this.to = to;

		if (this.to == null) {
			this.to = "FFFFFFFF";
		}
		if (from == null || from == "AAAAAAAA") {
			if (AppConfig.deviceName == null || "".equals(AppConfig.deviceName)) {
				AppConfig.deviceName = DeviceUtils.generateDeviceName();
			}
			if (AppConfig.deviceName.length() > 8) {
				this.from = AppConfig.deviceName.substring(0, 8);
			}
			if (from == null) {
				from = "AAAAAAAA";
			}
		}
	}

	/**
	 * Takes the serial id from the caller instead of drawing one from getNewSerialId.
	 */
	public JsonRequestBase(int serial_id, int request_id, int ack, String password, String conf_pwd, String to, Object arguments) {
		super();
		this.serial_id = serial_id;// 把最新的序列号传过去
		this.request_id = request_id;
		this.ack = ack;
		this.to = to;
		this.arguments = arguments;
		this.password = password;
		this.conf_pwd = conf_pwd;

		if (this.to == null) {
			this.to = "FFFFFFFF";
		}
		if (from == null || from == "AAAAAAAA") {
			if (AppConfig.deviceName == null || "".equals(AppConfig.deviceName)) {
				AppConfig.deviceName = DeviceUtils.generateDeviceName();
			}
			if (AppConfig.deviceName.length() > 8) {
				this.from = AppConfig.deviceName.substring(0, 8);
			}
			if (from == null) {
				from = "AAAAAAAA";
			}
		}
	}

	/**
	 * Only this constructor accepts version and from. A non-null sender that is not the very same
	 * literal object is kept as given.
	 */
	public JsonRequestBase(int version, int serial_id, int request_id, int ack, String password, String conf_pwd, String from, String to,
			Object arguments) {
		super();
		this.version = version;
		this.serial_id = serial_id;
		this.request_id = request_id;
		this.ack = ack;
		this.from = from;
		this.to = to;
		this.arguments = arguments;
		this.password = password;
		this.conf_pwd = conf_pwd;

		if (this.to == null) {
			this.to = "FFFFFFFF";
		}
		if (this.from == null || this.from == "AAAAAAAA") {
			if (AppConfig.deviceName == null || "".equals(AppConfig.deviceName)) {
				AppConfig.deviceName = DeviceUtils.generateDeviceName();
			}
			if (AppConfig.deviceName.length() > 8) {
				this.from = AppConfig.deviceName.substring(0, 8);
			}
			// Reached when from was null and the device name had eight characters or fewer, so the
			// sender never stays null after construction.
			if (this.from == null) {
				this.from = "AAAAAAAA";
			}
		}
	}

	/**
	 * Builds a new Random on each call and returns a value from 0 to 999, so ids are not unique
	 * and two requests can share one.
	 */
	public static int getNewSerialId() {
		Random rand = new Random();
		return rand.nextInt(1000);
	}

	public int getAck() {
		return ack;
	}

	public Object getArguments() {
		return arguments;
	}

	public String getConf_pwd() {
		return conf_pwd;
	}

	public String getFrom() {
		return from;
	}

	public String getPassword() {
		return password;
	}

	public int getRequest_id() {
		return request_id;
	}

	public int getSerial_id() {
		return serial_id;
	}

	public String getTo() {
		return to;
	}

	public int getVersion() {
		return version;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public void setArguments(Object arguments) {
		this.arguments = arguments;
	}

	public void setConf_pwd(String conf_pwd) {
		this.conf_pwd = conf_pwd;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public void setSerial_id(int serial_id) {
		this.serial_id = serial_id;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
