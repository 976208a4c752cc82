/*
 * Holds the data of one applet entry: identity, listing text, review and publish timestamps,
 * status codes, package location and checksum, plus a key and a loading flag. Callers fill it
 * through setters and read it through getters. Most of these are plain field access, with three
 * exceptions. The app id is stored as given and normalised on read into a prefixed or bare form,
 * the icon is passed through NetUtils.resolveUrl on every read, and the key never reads back as
 * null. toString prints the raw field values under its own short labels.
 */
package com.lanvevo.f.n.applet;

import com.lanvevo.app.Marker2;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.util.NetUtils;

public final class AppletInfo implements Marker2 {
    /**
     * Raw id exactly as passed to setAppIdentifier, with or without the "applet_" prefix. Read it
     * through getAppIdWithPrefix or getAppId so callers see one consistent form whichever way it
     * was stored.
     */
    private String appId;
    private String uid;
    private String gameName;
    private String gameClassId;
    private String gameDescription;
    private String icon;
    private long applyTime;
    private int status;
    private String applyRemark;
    private long createTime;
    private String publishRemark;
    private long auditTime;
    private long publishTime;
    private boolean open;
    private String jumpUrl;
    private int installCount;
    private boolean installCountFalse;
    private boolean deleted;
    private int authStatus;
    private String ori;
    private String resourceId;
    private String appUrl;
    private String remark;
    private long appSize;
    private int platformStatus;
    private String version;
    private String md5;
    private AppType gameType;
    private String appOutLink;
    private String gameClass;

    private String unionId;
    private int walletStatus;

    /**
     * May hold null. getKey maps null to an empty string, while toString prints the null as is.
     */
    private String key;

    /**
     * 是否正在open
     */
    private boolean loading;

    public String getAppIdWithPrefix() {
        // A null id passes through unchanged in both id getters, so callers still have to handle
        // null.
        if (appId == null) {
            return appId;
        }
        // contains matches the prefix anywhere in the id, not only at its start, so "applet_42" is
        // returned untouched and so is any id holding "applet_" in the middle.
        if (appId.contains("applet_")) {
            return appId;
        }
        // Example: a stored "42" reads back as "applet_42".
        return "applet_" + appId;
    }

    /**
     * Gives the bare id whichever form was stored, the counterpart of getAppIdWithPrefix.
     */
    public String getAppId() {
        if (appId == null) {
            return appId;
        }
        if (appId.contains("applet_")) {
            // String.replace removes every occurrence, so "applet_42" gives "42", and an id that
            // contains the prefix twice loses both.
            return appId.replace("applet_", "");
        }
        return appId;
    }

    /**
     * Never returns null: an unset or null key reads as "", so callers can compare or concatenate
     * it directly.
     */
    public String getKey() {
        if (key == null) {
            return "";
        } else {
            return key;
        }
    }

    // 此处设置的是 key 字段
    public void setKey(String value) {
        key = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameClassId() {
        return gameClassId;
    }

    public void setGameClassId(String gameClassId) {
        this.gameClassId = gameClassId;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public String getIcon() {
        // The stored icon stays raw and is passed through NetUtils.resolveUrl on every read, so
        // toString shows the unresolved value while this getter shows the resolved one.
        return NetUtils.resolveUrl(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPublishRemark() {
        return publishRemark;
    }

    public void setPublishRemark(String publishRemark) {
        this.publishRemark = publishRemark;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getInstallCount() {
        return installCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public boolean isInstallCountFalse() {
        return installCountFalse;
    }

    public void setInstallCountFalse(boolean installCountFalse) {
        this.installCountFalse = installCountFalse;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getOri() {
        return ori;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getPlatformStatus() {
        return platformStatus;
    }

    public void setPlatformStatus(int platformStatus) {
        this.platformStatus = platformStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public AppType getGameType() {
        return gameType;
    }

    public void setGameType(AppType gameType) {
        this.gameType = gameType;
    }

    public String getAppOutLink() {
        return appOutLink;
    }

    public void setAppOutLink(String appOutLink) {
        this.appOutLink = appOutLink;
    }

    public String getGameClass() {
        return gameClass;
    }

    public void setGameClass(String gameClass) {
        this.gameClass = gameClass;
    }

    public void setAppIdentifier(String appId) {
        // The only method here that writes appId. The value is kept as given, prefix or not, and
        // is normalised only by the two id getters.
        this.appId = appId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(int walletStatus) {
        this.walletStatus = walletStatus;
    }

    @Override
    public String toString() {
        // Prints raw field values, not the getter forms: appId without normalisation, icon
        // unresolved and key possibly null. The prefix string is printed first under the label
        // APP_ID_PRE.
        return "AppletInfo{" +
                "APP_ID_PRE='" + "applet_" + '\'' +
                ", appId='" + appId + '\'' +
                ", uid='" + uid + '\'' +
                ", game_name='" + gameName + '\'' +
                ", game_class_id='" + gameClassId + '\'' +
                ", game_description='" + gameDescription + '\'' +
                ", icon='" + icon + '\'' +
                ", apply_time=" + applyTime +
                ", status=" + status +
                ", apply_remark='" + applyRemark + '\'' +
                ", ct=" + createTime +
                ", publish_remark='" + publishRemark + '\'' +
                ", audit_time=" + auditTime +
                ", publish_time=" + publishTime +
                ", is_open=" + open +
                ", jump_url='" + jumpUrl + '\'' +
                ", install_count=" + installCount +
                ", install_count_false=" + installCountFalse +
                ", is_del=" + deleted +
                ", auth_status=" + authStatus +
                ", ori='" + ori + '\'' +
                ", id='" + resourceId + '\'' +
                ", app_url='" + appUrl + '\'' +
                ", rmk='" + remark + '\'' +
                ", app_size=" + appSize +
                ", platform_status=" + platformStatus +
                ", ver='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", gameType=" + gameType +
                ", app_out_link='" + appOutLink + '\'' +
                ", game_class='" + gameClass + '\'' +
                ", appId='" + appId + '\'' +
                ", un='" + unionId + '\'' +
                ", wallet_status=" + walletStatus +
                ", key='" + key + '\'' +
                ", isLoading=" + loading +
                '}';
    }
}
