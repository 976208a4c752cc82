/*
 * Holds one entry of the country-code picker: a letter header (type 1) or a country (type 2). It
 * also saves that entry to JSON and restores it. toJson and fromJson carry the four fields through
 * a map. On restore, fromJson swaps the saved name for the one in CountryList's current-language
 * data when a matching code is found. A bare instance doubles as the Comparator that CountryList
 * and CountrySearchIndex pass to Collections.sort. It orders entries by the first character of
 * category, puts '#' last, and puts headers ahead of countries within one letter.
 */
package com.dorlavo.im.login;

import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.cache.CommonUtils.ValueUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CountryCode implements Comparator<com.dorlavo.im.login.CountryCode> {
    /**
     * Leaves every field null or zero. fromJson, the parsers and the sorting code then fill the
     * fields directly.
     */
    public CountryCode() {

    }
    public CountryCode(String code, String name, String category, int type) {
        this.code = code;
        this.name = name;
        this.category = category;
        this.type = type;
    }

    /**
     * 国家名
     */
    public String name;
    /**
     * 区域代码
     */
    public String code;
    /**
     * 区域代码的分组
     */
    public String category;
    /**
     * 项目类型
     */
    public int type;

    /**
     * 编码后的国家名
     **/
    public String getEncodedName() {
        return ValueUtils.encode(this.name);
    }

    /**
     * 编码后的区域代码
     **/
    public String getEncodedCode() {
        return ValueUtils.encode(this.code);
    }

    /**
     * Returns null when serialization throws; the error is only logged. type goes into the map as
     * an int.
     */
    public String toJson() {
        Map<Object, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("name", name);
        map.put("category", category);
        map.put("type", type);
        String data = null;
        try {
            data = JsonUtil.toJson(map);
        } catch (Exception e) {
            Logger.logError(e);
        }


        return data;
    }

    /**
     * Returns null for null input and for JSON that cannot be parsed.
     */
    public static CountryCode fromJson(String json) {
        if (json == null) {
            return null;
        }
        Map<Object, Object> parsed = null;
        try {
            parsed = JsonUtil.parseMap(json);
        } catch (Exception e) {
            Logger.logError(e);
        }
        if (parsed == null) {
            return null;
        }
        CountryCode item = new CountryCode();
        item.code = (String) parsed.get("code");

        // Get the correct name based on current language
        for (int i = 0; i < CountryList.getInstance().getAllItems().size(); i++) {
            // Takes the name of the first CountryList entry whose code matches, so a saved choice
            // shows in the language CountryList was loaded in.
            if (CountryList.getInstance().getAllItems().get(i).code != null && CountryList.getInstance().getAllItems().get(i).code.equals(item.code)) {
                item.name = CountryList.getInstance().getAllItems().get(i).name;
                break;
            }
        }
        // Several entries can share +1, and the loop above stops at the first of them. When the
        // saved name is one of the three listed spellings, the name comes from the US string
        // resource instead.
        if (item.code.equals("+1") && (((String) parsed.get("name")).equals("美国") || ((String) parsed.get("name")).equals("United States") || ((String) parsed.get("name")).equals("美國"))) {
            item.name = AppUtils.getStringRes(R.string.US);
        }
        // When no CountryList entry matched, the name saved in the JSON is kept.
        if (item.name == null) {
            item.name = (String) parsed.get("name");
        }
        item.category = (String) parsed.get("category");
        item.type = ValueUtils.parseInt((String) parsed.get("type"));
        return item;
    }

    @Override
    public int compare(com.dorlavo.im.login.CountryCode a, com.dorlavo.im.login.CountryCode b) {
        return compareByCategory(a, b);
    }

    /**
     * Compares only the first character of category. An empty or null category on either side
     * makes the pair equal, and since Collections.sort is stable, equal entries keep their input
     * order.
     */
    public int compareByCategory(com.dorlavo.im.login.CountryCode a, com.dorlavo.im.login.CountryCode b) {
        if (ValueUtils.isEmpty(a.category) || ValueUtils.isEmpty(b.category)) {
            return 0;
        }

        char c1 = a.category.charAt(0);
        char c2 = b.category.charAt(0);

        // '#' is raised to the highest char value so that group sorts after every letter. For
        // example, 'Z' (90) against '#' gives -1.
        if (c1 == '#') {
            c1 = Character.MAX_VALUE;
        }
        if (c2 == '#') {
            c2 = Character.MAX_VALUE;
        }

        if (c1 < c2) {
            return -1;
        }
        if (c1 > c2) {
            return 1;
        }

        // On the same letter, headers (type 1) sort before countries (type 2).
        if (a.type < b.type) {
            return -1;
        }
        if (a.type > b.type) {
            return 1;
        }
        return 0;
    }
}
