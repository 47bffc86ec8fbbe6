/*
 * AreaXmlParser fills one of these for each Param element. It holds the element's attribute values
 * in document order, the values of its State children and an optional delay value.
 */
package app.model;

import java.util.List;

public class Param {
	private List<String> attributes;
	private List<String> states;
	/**
	 * Stays null unless a delay element supplies a value that is not blank and is not the text
	 * "null".
	 */
	private String value;
	private DetailedSensor owner;
	public void setOwner(DetailedSensor owner) {
		this.owner = owner;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public List<String> getStates() {
		return states;
	}

	public List<String> getEntries() {
		return entries;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	public void setStates(List<String> states) {
		this.states = states;
	}

	public void setEntries(List<String> entries) {
		this.entries = entries;
	}

	private List<String> entries;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
