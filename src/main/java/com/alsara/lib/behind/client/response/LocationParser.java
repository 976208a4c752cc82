/*
 * Builds a LocationInfo from a response in one pass. parse turns the bundle into a JSON object
 * with JsonHelper.parse rather than parseData, so the fields are read straight from that object.
 * toLocationInfo then reads six strings, a code and a name each for country, province and city,
 * and passes them to the constructor in that order.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.network.LocationInfo;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class LocationParser {

    public static LocationInfo parse(String bundle) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(bundle);
        return toLocationInfo(jsonObject);
    }

    /**
     * 解析地区数据
     *
     * @param object data数据对象
     * @return 解析后的{@link LocationInfo}对象
     */
    private static LocationInfo toLocationInfo(JsonObject object) {
        // 解析国家代码
        String countryCode = JsonHelper.getString(object, "cc");
        String countryName = JsonHelper.getString(object, "");
        // 解析省份代码
        String provinceCode = JsonHelper.getString(object, "pid");
        // 解析省份名称
        String provinceName = JsonHelper.getString(object, "pname");
        String cityCode = JsonHelper.getString(object, "");
        // 解析城市名称
        String cityName = JsonHelper.getString(object, "cname");
        return new LocationInfo(countryCode, countryName, provinceCode, provinceName, cityCode, cityName);
    }

}
