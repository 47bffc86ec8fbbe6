/*
 * Holds one device row: address, description, label, channel, position and an active flag. The
 * three-argument constructor sets active to true. The no-argument constructor leaves active false
 * and every String null. Only label and description have setters; channel and position are public
 * fields.
 */
package com.PelmeTec.shezhi.kongzhimoshi.model;

public class DeviceItem {
	public int position;
	public int channel;
	private String label, address;
	private boolean active;
	private String description;

	public DeviceItem() {

	}

	public String getLabel() {
		return label;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public boolean isActive() {
		return active;
	}

	public DeviceItem(String address, String description,int channel) {
		super();
		this.address = address;
		this.description = description;
		this.active = true;
		this.channel = channel;
	}

	public void setLabel(String label) {
		this.label = label;
	}


	public void setDescription(String description) {
		this.description = description;
	}

}
