/*
 * Serializable record holding an integer Id and Default, string Name, luminance, colorTemperature,
 * color and status, and a public select flag; the private fields go only through plain accessors
 * that check nothing.
 */
package com.belvira.entity;

import java.io.Serializable;

public class sekuai_entity implements Serializable {

	private int Id;
	private String Name;
	private String luminance;
	private String colorTemperature;
	private String color;
	private int Default;
	/**
	 * Read and written directly, with no accessor; it starts false and is serialized with the
	 * other fields.
	 */
	public boolean select;
	public String getColor() {
		return color;
	}

	public String getColorTemperature() {
		return colorTemperature;
	}

	public int getDefault() {
		return Default;
	}

	public int getId() {
		return Id;
	}

	public String getLuminance() {
		return luminance;
	}

	public String getName() {
		return Name;
	}

	public String getStatus() {
		return status;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorTemperature(String colorTemperature) {
		this.colorTemperature = colorTemperature;
	}

	/**
	 * The parameter is named default1 because default is a Java keyword and cannot be an
	 * identifier.
	 */
	public void setDefault(int default1) {
		Default = default1;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setLuminance(String luminance) {
		this.luminance = luminance;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String status;

}
