/*
 * Maps the data section of a version-check response onto a ReportMessage. parse unwraps the bundle
 * with parseData and hands the object to fillVersionInfo, which sets eight fields in turn. Numeric
 * codes become UpgradeState and LinkType through their from methods, while strings and the publish
 * time are copied as read, and the version size stays a string.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.LinkType;
import com.alsara.lib.behind.client.datamodel.enums.UpgradeState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;

public final class VersionInfoParser {

    public static void parse(String bundle, ReportMessage message) throws BankJsonException {
        JsonObject jsonObject;

        jsonObject = JsonHelper.parseData(bundle);

        fillVersionInfo(jsonObject, message);
    }

    private static void fillVersionInfo(JsonObject jsonObject, ReportMessage message) {
        UpgradeState state;
        // ModelReader.getInt supplies the raw code, and how an unknown code maps is left to
        // UpgradeState.from.
        state = UpgradeState.from(ModelReader.getInt(jsonObject, ""));
        message.setUpgradeState(state);

        String versionMessage = JsonHelper.getString(jsonObject, "msg");
        message.setVersionMessage(versionMessage);

        String versionName = JsonHelper.getString(jsonObject, "nver");
        message.setVersionName(versionName);

        String downloadUrl = JsonHelper.getString(jsonObject, "durl");
        message.setDownloadUrl(downloadUrl);

        // The publish time is passed on as the long read, treated as milliseconds.
        long timeInMillis = JsonHelper.getLong(jsonObject, "");
        message.setPublishTime(timeInMillis);

        String versionSize = JsonHelper.getString(jsonObject, "");
        message.setVersionSize(versionSize);

        boolean success = JsonHelper.getBoolean(jsonObject, "");
        message.setSuccess(success);

        LinkType linkType = LinkType.from(ModelReader.getInt(jsonObject, ""));
        message.setLinkType(linkType);
    }

}
