/*
 * Holds one city parsed from the region XML: its name, its zipcode and its districts, kept in a
 * list that RegionXmlHandler creates empty and fills as district elements close.
 */
package com.belvira.tools.region;

import java.util.List;

public class CityModel {
	private String name;
	private String zipcode;
	private List<DistrictModel> districtList;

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
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

}
