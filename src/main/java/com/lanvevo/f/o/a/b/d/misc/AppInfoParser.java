/*
 * Reads the "appinfo" object out of a response's data and copies its fields, one setter call each,
 * onto the given ProfileInfo using ModelReader's typed getters: four as booleans, one as a long
 * and eight as strings. Which key feeds which setter is fixed only by the pairings in this method,
 * so a payload change means editing those pairs.
 */
package com.lanvevo.f.o.a.b.d.misc;

import com.lanvevo.model.profile.ProfileInfo;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class AppInfoParser extends BaseMessage {


    /**
     * ProfileInfo is changed in place; if parseData or getBundle throws BankJsonException, none of
     * its setters has been called yet.
     */
    public static void parseAppInfo(String json, ProfileInfo info) throws BankJsonException {
        JsonObject appObj = ModelReader.getBundle(JsonHelper.parseData(json), "appinfo");
        info.setEnabled(ModelReader.getBoolean(appObj, "prmssnlgn"));
        info.setFrozen(ModelReader.getBoolean(appObj, "prmssnshr"));
        info.setIdCard(ModelReader.getString(appObj, "andrdpkgnm"));
        info.setAddress(ModelReader.getString(appObj, "bndlid"));
        info.setPhone(ModelReader.getString(appObj, "icn"));
        info.setAvatarUrl(ModelReader.getString(appObj, "intrdctn"));
        info.setNickname(ModelReader.getString(appObj, "appnm"));
        info.setRealName(ModelReader.getString(appObj, "andrdsgn"));
        info.setEmail(ModelReader.getString(appObj, "url"));
        info.setVip(ModelReader.getBoolean(appObj, "athrzst"));
        info.setToken(ModelReader.getString(appObj, "appsgn"));
        // The only numeric field, read as a long rather than a string.
        info.setUpdateTime(ModelReader.getLong(appObj, "apptmstp"));
        info.setVerified(ModelReader.getBoolean(appObj, "automation"));
    }
}
