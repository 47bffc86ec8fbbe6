/*
 * Builds the province, city and district tree from SAX events for CityData. startElement creates a
 * fresh model for each province, city or district element, and endElement appends the current one
 * to its parent's list. An element therefore reaches its parent only when it closes, and nesting
 * must run province, then city, then district. Other element names and all text content are
 * ignored.
 */
package com.belvira.tools.region;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler {
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();
    
    public List<ProvinceModel> getProvinces() {
        return provinces;
    }
    @Override
    public void characters(char[] ch, int start, int length) {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("district")) {
            // The district goes to whichever city was started last, which is its parent when the
            // elements are properly nested.
            currentCity.getDistrictList().add(currentDistrict);
            }
        else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        }else if (qName.equals("province")){
            provinces.add(currentProvince);
        }
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Attributes are read by position, not by name: the first is taken as the name and the
            // second as the zipcode. A missing second attribute gives a null zipcode.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setZipcode(attributes.getValue(1));
            currentProvince.setCityList(new ArrayList<CityModel>());
        }else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setZipcode(attributes.getValue(1));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
        }else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }
}
