/*
 * Turns a JSON response string into lists of app records on a GameAppletListResponseData.
 * loadAppApplies maps each object of the data array to an AppletInfo through parseApply, and
 * loadAppDetails maps each one to a PluginData through parseDetail. Both catch BankJsonException,
 * print it, and still store whatever list they built, so that exception never reaches the caller.
 * parseStringList turns a JSON array of strings into a list for the plugin auth field.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.constants.game.GameFieldConstants.GameFieldKeys;
import com.lanvevo.gameinfo.response.GameAppletListResponseData;
import com.lanvevo.gameinfo.response.PluginData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class AppApplyLoader extends JsonHelper {
    /**
     * Builds the list in data-array order. If reading fails at element 3 of 5, the target receives
     * the two applets read before it. If the string cannot be parsed at all, it receives an empty
     * list.
     */
    public static void loadAppApplies(String value, GameAppletListResponseData target) {
        List<AppletInfo> apps = (List)new ArrayList();

        try {
            JsonArray array = getDataArray(parse(value));

            for(int i = 0; i < array.length(); ++i) {
                JsonObject root = array.getObject(i);
                apps.add(parseApply(root));
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }

        // Runs after the catch, so the target's applet list is replaced both on success and on a
        // JSON failure; only an exception other than BankJsonException skips it.
        target.setAppletList(apps);
    }

    /**
     * Follows the same flow as loadAppApplies, including the partial list on failure, but each
     * element becomes a PluginData and the result replaces the target's plugin list.
     */
    public static void loadAppDetails(String value, GameAppletListResponseData target) {
        List<PluginData> apps = (List)new ArrayList();

        try {
            JsonArray array = getDataArray(parse(value));

            for(int i = 0; i < array.length(); ++i) {
                JsonObject root = array.getObject(i);
                apps.add(parseDetail(root));
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }

        target.setPluginList(apps);
    }

    /**
     * Copies one applet object field by field, giving each getter a fallback of "" for strings and
     * 0 for numbers; key is the only field read with plain getString.
     */
    private static AppletInfo parseApply(JsonObject d) {
        AppletInfo info = new AppletInfo();
        info.setUid(getStringOr(d, "uid", ""));
        info.setGameName(getStringOr(d, "game_name", ""));
        info.setGameClassId(getStringOr(d, "game_class_id", ""));
        info.setGameDescription(getStringOr(d, "game_description", ""));
        info.setIcon(getStringOr(d, "icon", ""));
        info.setApplyTime(getLongOrZero(d, "apply_time").longValue());
        info.setStatus(getIntOr(d, "status", 0));
        info.setApplyRemark(getStringOr(d, "apply_remark", ""));
        info.setCreateTime(getLongOrZero(d, "").longValue());
        info.setPublishRemark(getStringOr(d, "publish_remark", ""));
        info.setAuditTime(getLongOrZero(d, "audit_time").longValue());
        info.setPublishTime(getLongOrZero(d, "publish_time").longValue());
        info.setOpen(getBoolean(d, "is_open"));
        info.setJumpUrl(getStringOr(d, "jump_url", ""));
        info.setInstallCount(getIntOr(d, "install_count", 0));
        info.setInstallCountFalse(getBoolean(d, "install_count_false"));
        info.setDeleted(getBoolean(d, "is_del"));
        info.setAuthStatus(getIntOr(d, "auth_status", 0));
        info.setOri(getStringOr(d, "", ""));
        info.setResourceId(getStringOr(d, "", ""));
        info.setAppUrl(getStringOr(d, "app_url", ""));
        info.setRemark(getStringOr(d, "", ""));
        // The size is read as an int and only then widened to long, so the stored value always
        // lies within int range.
        info.setAppSize((long)getIntOr(d, "app_size", 0));
        info.setPlatformStatus(getIntOr(d, "platform_status", 0));
        info.setVersion(getStringOr(d, "", ""));
        info.setMd5(getStringOr(d, "", ""));
        info.setGameType(AppType.from(getIntOr(d, "", 0)));
        info.setAppOutLink(getStringOr(d, "app_out_link", ""));
        info.setGameClass(getStringOr(d, "game_class", ""));
        info.setAppIdentifier(getStringOr(d, "app_id", ""));
        info.setUnionId(getStringOr(d, "", ""));
        info.setWalletStatus(getIntOr(d, "wallet_status", 0));
        info.setKey(getString(d, "key"));
        return info;
    }

    private static PluginData parseDetail(JsonObject d) {
        PluginData info = new PluginData();
        info.setPluginName(getStringOr(d, GameFieldKeys.gameName, ""));
        info.setIcon(getStringOr(d, GameFieldKeys.icon, ""));
        info.setAppUrl(getStringOr(d, GameFieldKeys.appUrl, ""));
        info.setVersion(getStringOr(d, GameFieldKeys.version, ""));
        info.setJumpUrl(getStringOr(d, GameFieldKeys.jumpUrl, ""));
        info.setOutLink(getStringOr(d, GameFieldKeys.appOutLink, ""));
        info.setAppId(getStringOr(d, GameFieldKeys.appId, ""));
        info.setMd5(getStringOr(d, "", ""));
        info.setClassName(getStringOr(d, GameFieldKeys.className, ""));
        info.setClassFeature(getStringOr(d, GameFieldKeys.classFeature, ""));
        info.setPluginSize(getLongOrZero(d, GameFieldKeys.appSize).longValue());
        info.setGameType(AppType.from(getIntOrZero(d, GameFieldKeys.gameTypeCode)));
        // The result of getBundleArray goes straight to parseStringList, which accepts a null or
        // empty array and returns an empty list for it.
        info.setAuth(parseStringList(getBundleArray(d, GameFieldKeys.authFlag)));
        info.setForceUpdate(getIntOr(d, GameFieldKeys.fullUrl, 0));
        info.setEnabled(getBoolean(d, "test"));
        return info;
    }

    /**
     * Keeps only the elements that cast to String. For ["a", 5, "b"], the 5 throws a
     * ClassCastException that is printed and skipped, giving ["a", "b"]. The returned list is
     * never null.
     */
    private static List<String> parseStringList(JsonArray coa) {
        List<String> strList = new ArrayList();
        if (coa != null && coa.length() != 0) {
            for(int i = 0; i < coa.length(); ++i) {
                try {
                    String item = (String)coa.get(i);
                    strList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return strList;
    }
}
