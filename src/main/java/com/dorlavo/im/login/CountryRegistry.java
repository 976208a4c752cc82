/*
 * Reads the language-specific country JSON asset once, on first use of the class. It indexes each
 * entry both by its code and by its dial code. Both lookups accept input with or without a leading
 * plus. putCountry adds or replaces an entry in the code map only.
 */
package com.dorlavo.im.login;

import com.lanvevo.android.cache.CacheUtils.StreamUtil;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CountryRegistry {

    /**
     * Built during class initialization and final. The language in effect then holds for as long
     * as the instance lives, and nothing reloads it.
     */
    private static final CountryRegistry instance = new CountryRegistry();

    // 映射: code -> CountryInfo
    private final Map<String, CountryInfo> byCode = new HashMap<>();
    /**
     * Keyed by dial code. When several entries share a dial code, the last one read wins, because
     * HashMap.put replaces.
     */
    private final Map<String, CountryInfo> byDialCode = new HashMap<>();

    private CountryRegistry() {
        loadCountries();
    }

    public static CountryRegistry getInstance() {
        return instance;
    }

    /**
     * An IOException or BankJsonException is logged, and any entries added before it stay in the
     * maps.
     */
    private void loadCountries() {
        try {
            // 读取 assets 中的 countryArray 文件
            InputStream inputStream;
            if(LanguagePrefs.getResolvedLanguage() == Language.ENGLISH){
                inputStream = ContextUtils.getSharedContext().getAssets().open("countryArray_en.json");
            } else if(LanguagePrefs.getResolvedLanguage() == Language.TRADITIONAL_CHINESE) {
                inputStream = ContextUtils.getSharedContext().getAssets().open("countryArray_tw.json");
            } else {
                inputStream = ContextUtils.getSharedContext().getAssets().open("countryArray.json");
            }
            String jsonString = new String(StreamUtil.readBytes(inputStream), "utf-8");

            // 解析 JSON 数组
            JsonArray countryArray = ModelFactory.parseArray(jsonString);

            // 遍历数组中的每个国家对象
            for (int i = 0; i < countryArray.size(); i++) {
                JsonObject countryObj = countryArray.getObject(i);

                String dial_code = countryObj.getString("dial_code");
                String code = countryObj.getString("code");
                String name = countryObj.getString("name");


                // 添加到映射中
                byCode.put(code, new CountryInfo(dial_code,code,name));
                byDialCode.put(dial_code, new CountryInfo(dial_code,code,name));
            }
        } catch (IOException | BankJsonException e) {
            Logger.logError(e);
        }
    }

    public CountryInfo getByCode(String code) {
        // Looks up the code as given first; otherwise adds "+" when it is missing, e.g. "86" becomes "+86". A null argument throws.
        CountryInfo info = byCode.get(code);
        if (info != null) {
            return info;
        }
        if (!code.contains("+")){
            code = "+"+code;
        }
        return byCode.get(code);
    }

    /**
     * Adds a plus only when the input has none, so "852" becomes "+852". A null argument throws
     * NullPointerException.
     */
    public CountryInfo getByDialCode(String dial_code) {
        if (!dial_code.contains("+")){
            dial_code = "+"+dial_code;
        }
        return byDialCode.get(dial_code);
    }

    /**
     * Immutable holder for one entry. The constructor takes the dial code before the code, the
     * reverse of putCountry's order.
     */
    public static final class CountryInfo {
        private final String code;
        private final String dialCode;

        private final String name;

        public CountryInfo(String dialCode, String code,String name) {
            this.dialCode = dialCode;
            this.code = code;
            this.name = name;
        }

        public String getCode() { return code; }
        public String getDialCode() { return dialCode; }
        public String getName() { return name; }
    }

    /**
     * Only byCode is updated, so getByDialCode does not find the added entry.
     */
    public void putCountry(String code, String dialCode, String name) {
        byCode.put(code, new CountryInfo(dialCode,code,name));
    }
}
