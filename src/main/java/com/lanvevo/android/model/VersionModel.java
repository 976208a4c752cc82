/*
 * Describes an available app upgrade, with its version name, message, download URL, size, publish
 * date, upgrade state and download link type. It also records when the upgrade was checked and
 * whether its prompt was shown or dismissed. toJson and fromJson convert it to and from a flat
 * JSON map with fixed keys, storing booleans and enums as text. persist hands the instance to
 * AppPreferences for storage.
 */
package com.lanvevo.android.model;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.util.ByteUtils;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.alsara.lib.behind.client.datamodel.enums.LinkType;
import com.alsara.lib.behind.client.datamodel.enums.UpgradeState;
import com.alsara.lib.behind.client.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VersionModel {

    private String newVersionName;
    private long checkDate;
    private String newVersionMessage;
    private String newVersionUrl;
    private String publishDate;
    private String newVersionSize;
    /**
     * The model is no upgrade with internal download until a parsed or set value replaces these.
     * fromJson can replace the upgrade type with null when its key is absent.
     */
    private UpgradeState upgradeType = UpgradeState.NO_UPGRADE;
    private boolean isShown;
    private LinkType apkDownloadType = LinkType.INTERNAL;
    private boolean doNotShowAgain;

    public String toJson() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("KEY_SERVER_CHECK_DATE", this.getCheckDate());
        map.put("KEY_SERVER_VERSIONCODE", this.getNewVersionName());
        // Uses the getter, so the message is stored with literal backslash-n sequences already
        // turned into line breaks.
        map.put("KEY_SERVER_VERSIONMESSEGE", this.getNewVersionMessage());
        map.put("KEY_SERVER_VERSIONURL", this.getNewVersionUrl());
        // A null upgrade type is written as null. Otherwise the enum's toString text is stored,
        // which fromJson turns back into the enum with valueOf.
        map.put("KEY_SERVER_UPDATETYPE", this.getUpgradeType() == null ? null : this.getUpgradeType().toString());
        // Flags are stored as the strings true or false and read back through
        // ExceptionUtils.parseBoolean.
        map.put("KEY_SERVER_ISSHOWN", String.valueOf(this.isShown()));
        map.put("KEY_SERVER_DONT_SHOW_FOR_THIS_VERSION", String.valueOf(this.isDoNotShowAgain()));
        map.put("KEY_SERVER_VERSIONSIZE", this.getNewVersionSize());
        map.put("KEY_SERVER_VERSIONPUBLISHDATE", this.getPublishDate());
        map.put("KEY_SERVER_APK_DOWNLOAD_TYPE", this.getApkDownloadType().toString());
        String json = null;
        try {
            json = JsonUtil.mapToJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Always returns an object, even for null or unparseable input. Any failure is logged through
     * Logger and leaves defaults in place.
     */
    public static VersionModel fromJson(String json) {
        VersionModel versionModel = new VersionModel();
        Map<Object, Object> map = new HashMap<Object, Object>();
        try {
            map = JsonUtil.jsonToMap(json);
            if (map != null) {
                // Every value is read before any setter runs. A failure while reading, such as
                // LinkType.valueOf throwing NullPointerException on a missing key, therefore
                // leaves the model entirely at its defaults.
                String checkDate = (String) map.get("KEY_SERVER_CHECK_DATE");
                String versionCode = (String) map.get("KEY_SERVER_VERSIONCODE");
                String versionMessage = (String) map.get("KEY_SERVER_VERSIONMESSEGE");
                String versionUrl = (String) map.get("KEY_SERVER_VERSIONURL");
                String updateType = (String) map.get("KEY_SERVER_UPDATETYPE");
                String isShown = (String) map.get("KEY_SERVER_ISSHOWN");
                String doNotShowAgain = (String) map.get("KEY_SERVER_DONT_SHOW_FOR_THIS_VERSION");
                LinkType apkDownloadType = LinkType.valueOf((String) map.get("KEY_SERVER_APK_DOWNLOAD_TYPE"));
                String channelDownloadUrl = (String) map.get("KEY_SERVER_CHANNEL_DOWNLOAD_URL");
                // From this point a failure stops partway. For example, an unknown upgrade type
                // name makes UpgradeState.valueOf throw after the date, name, message and URL are
                // set, which leaves the flags and later fields at their defaults.
                versionModel.setCheckDate(checkDate == null ? 0L : Long.parseLong(checkDate));
                versionModel.setNewVersionName(versionCode);
                versionModel.setNewVersionMessage(versionMessage);
                versionModel.setNewVersionUrl(versionUrl);
                // A missing upgrade type sets null, replacing the NO_UPGRADE default.
                versionModel.setUpgradeType(updateType == null ? null : UpgradeState.valueOf(updateType));
                versionModel.setShown(ExceptionUtils.parseBoolean(isShown));
                versionModel.setDoNotShowAgain(ExceptionUtils.parseBoolean(doNotShowAgain));
                versionModel.setNewVersionSize((String) map.get("KEY_SERVER_VERSIONSIZE"));
                versionModel.setPublishDate((String) map.get("KEY_SERVER_VERSIONPUBLISHDATE"));
                versionModel.setApkDownloadType(apkDownloadType);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return versionModel;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public long getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(long checkDate) {
        this.checkDate = checkDate;
    }

    // Turns literal "\n" and "\N" sequences into real line breaks.
    public String getNewVersionMessage() {
        String outString = null;
        if (newVersionMessage != null) {
            // Example: stored text reading Fixes, then a backslash and n, then Speedup comes back
            // as Fixes, a line break and Speedup. The bytes are decoded again as UTF-8, and a null
            // message returns null.
            byte[] inBa = newVersionMessage.getBytes();
            byte[] outBa = null;
            outBa = ByteUtils.replace(inBa, "\\n".getBytes(), "\n".getBytes());
            outBa = ByteUtils.replace(outBa, "\\N".getBytes(), "\n".getBytes());
            try {
                outString = new String(outBa, 0, outBa.length, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                outString = null;
            }
        }
        return outString;
    }

    public void setNewVersionMessage(String newVersionMessage) {
        this.newVersionMessage = newVersionMessage;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public void setNewVersionUrl(String newVersionUrl) {
        this.newVersionUrl = newVersionUrl;
    }

    public String getNewVersionSize() {
        return newVersionSize;
    }

    public void setNewVersionSize(String newVersionSize) {
        this.newVersionSize = newVersionSize;
    }

    public UpgradeState getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeState type) {
        this.upgradeType = type;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public LinkType getApkDownloadType() {
        return apkDownloadType;
    }

    public void setApkDownloadType(LinkType apkDownloadType) {
        this.apkDownloadType = apkDownloadType;
    }

    public boolean isDoNotShowAgain() {
        return doNotShowAgain;
    }

    public void setDoNotShowAgain(boolean doNotShowAgain) {
        this.doNotShowAgain = doNotShowAgain;
    }

    /**
     * Storing and reading back are done by AppPreferences.setCheckNewVersion, which receives this
     * instance.
     */
    public void persist() {
        AppPreferences.setCheckNewVersion(this);
    }

    @Override
    public String toString() {
        // Prints the raw message field, without the line-break conversion that
        // getNewVersionMessage applies.
        return "VersionModel{" +
                "mNewVersionName='" + newVersionName + '\'' +
                ", mCheckDate=" + checkDate +
                ", mIsShown=" + isShown +
                ", mNewVersionMessage='" + newVersionMessage + '\'' +
                ", mNewVersionUrl='" + newVersionUrl + '\'' +
                ", mNewVersionSize='" + newVersionSize + '\'' +
                ", mNewVersionPublishDate='" + publishDate + '\'' +
                ", mDoNotShowAgain=" + doNotShowAgain +
                ", mType=" + upgradeType +
                ", apkDownloadType=" + apkDownloadType +
                '}';
    }

}
