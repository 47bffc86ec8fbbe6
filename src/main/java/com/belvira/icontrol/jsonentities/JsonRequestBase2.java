/*
 * Lighter request envelope identified by a uid instead of serial and version fields. It carries
 * sender, recipient, command id and an arguments payload, and applies no defaulting of its own.
 */
package com.belvira.icontrol.jsonentities;

public class JsonRequestBase2 {
	private String uid;
	private int request_id;// 命令ID
	private String from = "AAAAAAAA";
	private String to;
	private Object arguments;

	/**
	 * As the only constructor, it always overwrites from, so the "AAAAAAAA" initial value is
	 * replaced even when null is passed.
	 */
	public JsonRequestBase2(String uid, int request_id, String from, String to, Object arguments) {
		super();
		this.uid = uid;
		this.request_id = request_id;
		this.from = from;
		this.to = to;
		this.arguments = arguments;
	}

	public Object getArguments() {
		return arguments;
	}

	public String getFrom() {
		return from;
	}

	public int getRequest_id() {
		return request_id;
	}

	public String getTo() {
		return to;
	}

	public String getUid() {
		return uid;
	}

	public void setArguments(Object arguments) {
		this.arguments = arguments;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
