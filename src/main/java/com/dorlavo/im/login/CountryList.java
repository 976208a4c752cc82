/*
 * Loads the language-specific country-name asset once and sorts it into header and country rows.
 * It keeps a map from each header name to its row, used by the picker and by CountryCode.fromJson.
 * The static methods are plain preference storage. The last chosen country and the virtual-login
 * chosen country are kept as CountryCode JSON under separate keys, and a pay number is kept as a
 * string. A filtered list can be held next to the full one.
 */
package com.dorlavo.im.login;

import android.text.TextUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils.StreamUtil;
import com.lanvevo.android.cache.CacheUtils.XmlUtil;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家码列表
 * 包含所有国家代码、国家名等信息
 */
public class CountryList {

    /**
     * Created when the class loads. The language in effect at that moment decides which asset, and
     * so which names, this instance holds.
     */
    private static CountryList instance = new CountryList();

    public static CountryList getInstance() {
        if (instance == null) {
            instance = new CountryList();
        }
        return instance;
    }

    /**
     * 国家数据
     */
    List<CountryCode> allItems = new ArrayList<>();

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Integer> getIndexByName() {
        return indexByName;
    }


    /**
     * 分类在国家列表中的位置
     */
    Map<String, Integer> indexByName = new HashMap<>();

    /**
     * Each new instance reads and parses the asset again.
     */
    public CountryList() {
        loadSortedNames();
    }

    /**
     * 加载排序后的国家名称映射表
     * 从 assets 中读取 XML 格式的国家数据并解析
     */
    private void loadSortedNames() {
        // The list and map are built in locals and assigned only after parsing succeeds. An
        // exception therefore leaves the initial empty list and map in place.
        Map<String, Integer> indexMap = new HashMap<>();
        try {
            InputStream stream;
            if (LanguagePrefs.getResolvedLanguage() == Language.ENGLISH) {
                stream = ContextUtils.getSharedContext().getAssets().open("sortedChnames_en.xml");
            } else if (LanguagePrefs.getResolvedLanguage() == Language.TRADITIONAL_CHINESE) {
                stream = ContextUtils.getSharedContext().getAssets().open("sortedChnames_tw.xml");
            } else {
                stream = ContextUtils.getSharedContext().getAssets().open("sortedChnames.xml");
            }
            String xmlContent = new String(
                    StreamUtil.readBytes(stream),
                    "utf-8"
            );
            List<CountryCode> parsedItems = XmlUtil.parse(new SortedNamesParser(), xmlContent);

            if (parsedItems != null) {
                // Sorting puts each header ahead of the countries of its letter. The loop then
                // records each header's final position; a header at index 12, for example, is
                // mapped from its name to 12.
                Collections.sort(parsedItems, new CountryCode());
                for (int i = 0; i < parsedItems.size(); i++) {
                    CountryCode item = parsedItems.get(i);
                    if (item.type == 1) {
                        indexMap.put(item.name, i);
                    }
                }
            }

            this.allItems = parsedItems;
            this.indexByName = indexMap;

        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
    }
    /**
     * 获取所有国家数据
     */
    public List<com.dorlavo.im.login.CountryCode> getAllItems() {
        return allItems;
    }
    /**
     * A missing or empty stored string both count as no saved country.
     */
    public static boolean hasHotCountry() {
        final String countryHot = AppPreferences.getCustomString("SelectCountryActivity_Hot");
        return !StringUtils.isEmpty(countryHot);
    }
    public static com.dorlavo.im.login.CountryCode getHotCountry() {
        final String countryHot = AppPreferences
                .getCustomString("SelectCountryActivity_Hot");
        // Only a missing preference gives the fixed default entry; an empty stored string still
        // goes to fromJson.
        if (countryHot == null) {
            return new com.dorlavo.im.login.CountryCode("+86","中国","Z",2);
        }

        return com.dorlavo.im.login.CountryCode.fromJson(countryHot);
    }
    /**
     * A null argument is ignored, so the saved value stays. If toJson fails, its null result is
     * passed on as is.
     */
    public static void saveHotCountry(com.dorlavo.im.login.CountryCode data) {
        if (data != null) {
            final String json = data.toJson();
            AppPreferences.setCustomString("SelectCountryActivity_Hot", json);
        }
    }
    /**
     * Clears by storing an empty string rather than removing the key.
     */
    public static void clearPayNumber() {
        AppPreferences.setCustomString("SHAREDPREFERENCE_PAY_NUMBER", "");
    }
    /**
     * Null and empty numbers are both saved as an empty string.
     */
    public static void savePayNumber(String number) {
        AppPreferences.setCustomString("SHAREDPREFERENCE_PAY_NUMBER",
                TextUtils.isEmpty(number) ? "" : number);
    }
    public static String getPayNumber() {
        return AppPreferences.getCustomString("SHAREDPREFERENCE_PAY_NUMBER");
    }


    /**
     * Same pattern as the hot-country methods, but under the virtual-login key.
     */
    public static boolean hasVirtualHotCountry() {
        final String countryHot = AppPreferences.getCustomString("SelectCountryActivity_virtual_Hot");
        return !StringUtils.isEmpty(countryHot);
    }

    public static com.dorlavo.im.login.CountryCode getVirtualHotCountry() {
        final String countryHot = AppPreferences
                .getCustomString("SelectCountryActivity_virtual_Hot");
        if (countryHot == null) {
            return new com.dorlavo.im.login.CountryCode("+86","中国","Z",2);
        }
        return com.dorlavo.im.login.CountryCode.fromJson(countryHot);
    }

    public static void saveVirtualHotCountry(com.dorlavo.im.login.CountryCode data) {
        if (data != null) {
            final String json = data.toJson();
            AppPreferences.setCustomString("SelectCountryActivity_virtual_Hot", json);
        }
    }


    List<com.dorlavo.im.login.CountryCode> filteredItems = new ArrayList<>();
    public void setFilteredItems(List<com.dorlavo.im.login.CountryCode> filteredItems){
        // An empty list is ignored, so the earlier filtered list stays.
        if(!filteredItems.isEmpty()){
            this.filteredItems = filteredItems;
            CountryCode heard = filteredItems.get(0);
            indexByName.put(heard.name,allItems.size() - 1);
        }
    }

    public List<com.dorlavo.im.login.CountryCode> getFilteredItems(){
        return filteredItems;
    }
}
