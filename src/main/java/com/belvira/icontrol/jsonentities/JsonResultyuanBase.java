/*
 * Result envelope with the same routing fields as JsonResultBase plus tokenId, controllersId and
 * message, and with version held as text rather than as a number.
 */
package com.belvira.icontrol.jsonentities;

public class JsonResultyuanBase {

	private String tokenId;
	private String controllersId;
	private String message;

	/**
	 * Has no initial value, so unlike in JsonResultBase the version stays null unless setVersion
	 * or a JSON mapper sets it.
	 */
	private String version;
	private int serial_id;// 序列号
	private int request_id;// 命令ID
	private int code;// 状态码
	private String from = null;
	private String to = null;
	private Object data = null;

	/**
	 * Sets the routing fields, code and data only, so version, tokenId, controllersId and message
	 * remain null after this constructor.
	 */
	public JsonResultyuanBase(int serial_id, int request_id, int code, String from, String to, Object data) {
		super();
		this.serial_id = serial_id;
		this.request_id = request_id;
		this.code = code;
		this.from = from;
		this.to = to;
		this.data = data;
	}

	/**
	 * Leaves every field at its Java default, 0 or null, for setters or a JSON mapper to fill.
	 */
	public JsonResultyuanBase() {
	}

	public int getCode() {
		return code;
	}

	public String getControllersId() {
		return controllersId;
	}

	public Object getData() {
		return data;
	}

	public String getFrom() {
		return from;
	}

	public String getMessage() {
		return message;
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

	public String getTokenId() {
		return tokenId;
	}

	public String getVersion() {
		return version;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setControllersId(String controllersId) {
		this.controllersId = controllersId;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
