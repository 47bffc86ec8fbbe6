/*
 * Plain bean for a sensor reading keyed by node id and address, carrying electricity and param as
 * text. It has only the implicit no-argument constructor, so all values arrive through setters.
 */
package com.belvira.icontrol.jsonentities;

public class JsonArgsSensorState {
	private int id;
	private String electricity;
	private String param;
	private String addr;

	public String getAddr() {
		return addr;
	}

	public String getElectricity() {
		return electricity;
	}

	public int getId() {
		return id;
	}

	public String getParam() {
		return param;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParam(String param) {
		this.param = param;
	}

}
