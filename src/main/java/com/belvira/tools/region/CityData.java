/*
 * Loads a province, city and district hierarchy from the bundled "province.xml" asset and flattens
 * it into public arrays and maps keyed by name. loadRegions parses the XML with a SAX parser
 * driven by RegionXmlHandler, then walks the resulting ProvinceModel, CityModel and DistrictModel
 * tree once to fill the fields. getInstance hands out one shared CityData. Its maps stay empty and
 * provinceNames stays null until loadRegions has run on it.
 */
package com.belvira.tools.region;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Every map is keyed by display name, so two cities or districts with the same name share one
 * entry, even under different parents, and the one read last wins.
 */
public class CityData {
    public String[] provinceNames;
    public HashMap<String, String> provinceZipcodes;
    public Map<String, String[]> cityNamesByProvince;
    public HashMap<String, HashMap<String, String>> cityZipcodesByProvince;
    public Map<String, String[]> districtNamesByCity;
    public HashMap<String, HashMap<String, String>> districtZipcodesByCity;
    /**
     * Every district across all provinces, mapped name to zipcode, in one flat map.
     */
    public Map<String, String> districtZipcodes;
    private static CityData instance = null;
    private Context context;

    /**
     * loadRegions sets these from the first district of the first city of the first province.
     */
    public String defaultProvince;
    public String defaultCity;
    public String defaultDistrict;
    public String defaultCityZipcode;
    public String defaultZipcode;

    // init the data array
    public CityData(Context context){
        this.context = context;
        provinceZipcodes = new HashMap<String, String>();
        cityNamesByProvince = new HashMap<String, String[]>();
        cityZipcodesByProvince = new HashMap<String, HashMap<String,String>>();
        districtNamesByCity = new HashMap<String, String[]>();
        districtZipcodesByCity = new HashMap<String, HashMap<String,String>>();

        districtZipcodes = new HashMap<String, String>();
        defaultDistrict = "";
        defaultCityZipcode = "";
        defaultZipcode = "";
    }

    /**
     * The instance is created on the first call only; later calls return it and ignore their
     * context, so loadRegions uses the first caller's Context.
     */
    public static CityData getInstance(Context context){
        if(instance == null){
            instance = new CityData(context);
        }
        return instance;
    }

    // load resource
    public void loadRegions(){
        AssetManager asset_manager = context.getAssets();
        try{
            // Any exception from here on is caught at the end and only printed, whether it comes
            // from opening the asset, parsing or indexing a list. Fields filled before the failure
            // stay filled.
            InputStream input_stream = asset_manager.open("province.xml");

            SAXParserFactory factory = SAXParserFactory.newInstance();

            SAXParser parser = factory.newSAXParser();

            RegionXmlHandler handler = new RegionXmlHandler();
            // parse runs the handler callbacks synchronously, so the tree is complete by the time
            // getProvinces is read below.
            parser.parse(input_stream, handler);
            input_stream.close();
            List<ProvinceModel> provinces_data = handler.getProvinces();
            if(provinces_data != null && !provinces_data.isEmpty()){
                defaultProvince = provinces_data.get(0).getName();
                List<CityModel> cities_data = provinces_data.get(0).getCityList();
                if(cities_data != null && !cities_data.isEmpty()){
                    defaultCity = cities_data.get(0).getName();
                    // The district list has no emptiness check, so the first city must have at
                    // least one district or get(0) throws into the catch below.
                    List<DistrictModel> districts_data = cities_data.get(0).getDistrictList();
                    defaultDistrict = districts_data.get(0).getName();
                    defaultZipcode = districts_data.get(0).getZipcode();
                }
            }
            // Example: a province with city A (districts x, y) and city B yields
            // cityNamesByProvince = {A, B} and districtNamesByCity[A] = {x, y}. Each name is also
            // mapped to its zipcode in the matching map, and every array keeps the XML order.
            provinceNames = new String[provinces_data.size()];
            for(int i=0;i<provinces_data.size();i++){
                provinceNames[i] = provinces_data.get(i).getName();
                provinceZipcodes.put(provinces_data.get(i).getName(), provinces_data.get(i).getZipcode());
                List<CityModel> cities_data = provinces_data.get(i).getCityList();
                String[] city_names = new String[cities_data.size()];
                HashMap<String, String> city_zipcodes = new HashMap<String, String>();
                for(int j=0;j<cities_data.size();j++){
                    city_names[j] = cities_data.get(j).getName();
                    city_zipcodes.put(cities_data.get(j).getName(), cities_data.get(j).getZipcode());
                    List<DistrictModel> districts_data = cities_data.get(j).getDistrictList();
                    String[] district_names = new String[districts_data.size()];
                    HashMap<String, String> district_zipcodes = new HashMap<String, String>();
                    DistrictModel[] districts = new DistrictModel[districts_data.size()];
                    for(int k =0;k<districts_data.size();k++){
                        DistrictModel district = new DistrictModel(districts_data.get(k).getName(), districts_data.get(k).getZipcode());
                        this.districtZipcodes.put(districts_data.get(k).getName(), districts_data.get(k).getZipcode());
                        districts[k] = district;
                        district_names[k] = district.getName();
                        district_zipcodes.put(district.getName(), district.getZipcode());
                    }
                    // Keyed by city name alone, so a district list is found without knowing its
                    // province.
                    districtNamesByCity.put(city_names[j], district_names);
                    districtZipcodesByCity.put(city_names[j], district_zipcodes);
                }
                cityNamesByProvince.put(provinces_data.get(i).getName(), city_names);
                cityZipcodesByProvince.put(provinces_data.get(i).getName(), city_zipcodes);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
