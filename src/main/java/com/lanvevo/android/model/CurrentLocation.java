/*
 * Holds a geographic position plus province, city and district names, parsed from a JSON map. Both
 * coordinates start at -1000, outside every valid range, so an instance counts as invalid until
 * both are set.
 */
package com.lanvevo.android.model;

import java.util.Map;

import org.json.JSONException;

import com.lanvevo.android.cache.CacheUtils.JsonUtil;

public class CurrentLocation {

    private double latitude = -1000.00;
    private double longitude = -1000.00;
    private String province;
    private String city;
    private String district;

    /**
     * Example: latitude 45 with longitude 200 fails, because longitude must lie within -180 to
     * 180.
     */
    public boolean isValid() {
        return (Math.abs(this.latitude) <= 90.0) && (Math.abs(this.longitude) <= 180.0);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns null for null input or when JsonUtil throws JSONException. KEY_LAT and KEY_LNG are
     * read with toString and then parsed, so numbers and numeric strings both work. A missing key
     * or non-numeric text throws out of this method, since only JSONException is caught.
     */
    public static CurrentLocation fromJson(String jsonInfo) {
        if (jsonInfo == null) {
            return null;
        }
        Map<Object, Object> map = null;
        CurrentLocation locationInfo = null;
        try {
            map = JsonUtil.jsonToMap(jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (map != null) {
            locationInfo = new CurrentLocation();
            locationInfo.setProvince((String) (map.get("KEY_PROVINCE")));
            locationInfo.setCity((String) (map.get("KEY_CITY")));
            locationInfo.setDistrict((String) (map.get("KEY_DISTRICT")));
            locationInfo.setLatitude(Double.parseDouble(map.get("KEY_LAT").toString()));
            locationInfo.setLongitude(Double.parseDouble(map.get("KEY_LNG").toString()));
        }
        return locationInfo;
    }

}
