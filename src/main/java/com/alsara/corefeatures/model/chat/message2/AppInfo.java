package com.alsara.corefeatures.model.chat.message2;

/**
 * The app a message was sent from or shared through: id, name, icon, timestamp, signature and
 * image, as AppMapper reads and writes them.
 */
public final class AppInfo {

    private final String appId;

    private final String appName;

    private final String icon;

    private final long timestamp;

    private final String sign;

    private final String image;

    public AppInfo(String appId, String appName, String icon, long timestamp, String sign, String image) {
        this.appId = appId;
        this.appName = appName;
        this.icon = icon;
        this.timestamp = timestamp;
        this.sign = sign;
        this.image = image;
    }

    /** Without an image (text and link shares): empty, as AppMapper reads a missing "image". */
    public AppInfo(String appId, String appName, String icon, long timestamp, String sign) {
        this(appId, appName, icon, timestamp, sign, "");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getImage() {
        return image;
    }
}
