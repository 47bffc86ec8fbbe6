/*
 * Wraps a JSON result with a status code and a message. Code stays 0 and message stays null until
 * their setters are called.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.jsonentities.JsonResultBase;

public class ResultHolder {
	private int code;
	private String message;
	private JsonResultBase result;

	public ResultHolder(JsonResultBase result) {
		super();
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JsonResultBase getResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
