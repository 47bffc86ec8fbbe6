/*
 * Holds one province parsed from the region XML, with its name, its zipcode and its cities in
 * document order, appended by RegionXmlHandler as city elements close.
 */
package com.belvira.tools.region;

import java.util.List;

public class ProvinceModel {
	private String name;
	private String zipcode;
	private List<CityModel> cityList;

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

}
