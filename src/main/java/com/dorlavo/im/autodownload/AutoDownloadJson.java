/*
 * Converts an auto-download setting to and from a JSON string: one object holding two flags plus a
 * nested object per network rule under "mobile" and "wifi". toJson and fromJson are the public
 * pair. Each hands a rule to ruleToJson or ruleFromJson, which store the three per-media chat
 * kinds as ChatType integer values.
 */
package com.dorlavo.im.autodownload;

import android.text.TextUtils;

import com.alsara.lib.behind.client.bundle.BaseBundleParser;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class AutoDownloadJson  extends BaseBundleParser {

    /**
     * A null setting gives the empty string, which fromJson in turn maps back to null.
     */
    public static String toJson(AutoDownloadSetting setting) {
        String json = "";
        if (setting == null) {
            json = "";
        } else {
            JsonObject jsonDoc = ModelFactory.newBundle();
            putBoolean(jsonDoc, "auto", setting.isAutoDownload());
            putBoolean(jsonDoc, "auto_update", setting.isAutoUpdate());
            putObject(jsonDoc, "mobile", ruleToJson(setting.getMobileRule()));
            putObject(jsonDoc, "wifi", ruleToJson(setting.getWifiRule()));

            json = jsonDoc.toString();
        }
        return json;
    }

    private static JsonObject ruleToJson(MediaDownloadRule rule) {
        JsonObject jsonDoc = ModelFactory.newBundle();
        // A null rule still yields an empty nested object, so the "mobile" and "wifi" keys are
        // always written.
        if (rule != null) {
            putBoolean(jsonDoc, "auto", rule.isEnabled());
            putInt(jsonDoc, "iatp", rule.getImageType().getValue());
            putInt(jsonDoc, "vatp", rule.getVideoType().getValue());
            putInt(jsonDoc, "fatp", rule.getFileType().getValue());
        }
        return jsonDoc;
    }

    public static AutoDownloadSetting fromJson(String json) {
        AutoDownloadSetting setting = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonObject jsonDoc = ModelFactory.parseBundle(json);

                boolean autoDownload = getBoolean(jsonDoc, "auto");
                boolean autoUpdate = getBoolean(jsonDoc, "auto_update");
                MediaDownloadRule mobile = ruleFromJson(jsonDoc.getObject("mobile"));
                MediaDownloadRule wifi = ruleFromJson(jsonDoc.getObject("wifi"));

                setting = new AutoDownloadSetting(autoDownload, autoUpdate, mobile, wifi);

            } catch (BankJsonException bex) {
                bex.printStackTrace();
            }
        }
        return setting;
    }

    private static MediaDownloadRule ruleFromJson(JsonObject item) {
        int iatp = getInt(item, "iatp");
        int vatp = getInt(item, "vatp");
        int fatp = getInt(item, "fatp");
        boolean auto = optBoolean(item, "auto");
        // Arguments follow the constructor's image, file, video order, so fatp is passed before
        // vatp even though it is read last. An unknown integer becomes ChatType.NONE.
        return new MediaDownloadRule(auto, ChatType.from(iatp), ChatType.from(fatp), ChatType.from(vatp));
    }
}
