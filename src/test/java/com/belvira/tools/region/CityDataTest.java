package com.belvira.tools.region;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

    @Test
    public void shippedRegionsLoadWithDefaultsAndZipcodes() {
        CityData data = new CityData(RuntimeEnvironment.getApplication());
        data.loadRegions();
        assertEquals("北京市", data.defaultProvince);
        assertEquals("东城区", data.defaultDistrict);
        assertEquals("100010", data.defaultZipcode);
        assertArrayEquals(new String[]{"广州市", "深圳市", "珠海市"}, data.cityNamesByProvince.get("广东省"));
        assertEquals("518051", data.districtZipcodesByCity.get("深圳市").get("南山区"));
        assertEquals("310000", data.provinceZipcodes.get("浙江省"));
    }
}
