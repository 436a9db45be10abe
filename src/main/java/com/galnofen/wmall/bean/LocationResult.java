package com.galnofen.wmall.bean;

/**
 * The district a location lies in, with the names of its province, city and district.
 */
public class LocationResult {
    private int districtCode;
    private String provinceValue;
    private String cityValue;
    private String districtValue;

    public int getDistrictCode() {
        return districtCode;
    }

    public String getProvinceValue() {
        return provinceValue;
    }

    public String getCityValue() {
        return cityValue;
    }

    public String getDistrictValue() {
        return districtValue;
    }
}
