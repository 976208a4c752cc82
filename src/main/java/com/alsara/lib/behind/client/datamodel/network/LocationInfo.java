/*
 * Immutable holder of where the client is placed, on three levels (country, province and city),
 * each given as a code string and a name string.
 */
package com.alsara.lib.behind.client.datamodel.network;

/**
 * Where the server places the client: country, province and city, each as code and name.
 */
public final class LocationInfo {

    private final String countryCode;
    private final String countryName;
    private final String provinceCode;
    private final String provinceName;
    private final String cityCode;
    private final String cityName;

    /**
     * The arguments run country, then province, then city, with the code before the name at each
     * level; all six are strings, so swapping two still compiles and only shows up in what the
     * getters return.
     */
    public LocationInfo(final String countryCode, final String countryName, final String provinceCode,
            final String provinceName, final String cityCode, final String cityName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
