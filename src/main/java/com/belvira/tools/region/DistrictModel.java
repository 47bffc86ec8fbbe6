/*
 * Holds one district's name and zipcode; RegionXmlHandler fills it through the setters, while
 * CityData builds copies with the two-argument constructor.
 */
package com.belvira.tools.region;

public class DistrictModel {
	public DistrictModel() {
		super();
	}

	private String name;
	private String zipcode;

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}

	public DistrictModel(String name, String zipcode) {
		super();
		this.name = name;
		this.zipcode = zipcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

}
