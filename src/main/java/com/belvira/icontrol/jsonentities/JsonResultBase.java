/*
 * Result envelope mirroring the request fields: version, serial and command ids, a status code,
 * sender, recipient and an untyped data payload. Unlike JsonRequestBase, it applies no defaults
 * beyond its field initializers.
 */
package com.belvira.icontrol.jsonentities;

public class JsonResultBase {
	/**
	 * Version is 1 only when the no-argument constructor is used, because the full constructor
	 * replaces it with the caller's value.
	 */
	private int version = 1;
	private int serial_id;// 序列号
	private int request_id;// 命令ID
	private int code;// 状态码
	private String from = null;
	private String to = null;
	private Object data = null;

	public JsonResultBase(int version, int serial_id, int request_id, int code, String from, String to, Object data) {
		super();
		this.version = version;
		this.serial_id = serial_id;
		this.request_id = request_id;
		this.code = code;
		this.from = from;
		this.to = to;
		this.data = data;
	}

	/**
	 * Leaves code, serial_id and request_id at 0 and from, to and data at null, for setters or a
	 * JSON mapper to fill.
	 */
	public JsonResultBase() {
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public String getFrom() {
		return from;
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

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setFrom(String from) {
		this.from = from;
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
