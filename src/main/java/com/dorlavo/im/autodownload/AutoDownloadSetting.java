/*
 * Mutable holder for the global auto-download and auto-update flags plus one MediaDownloadRule for
 * mobile data and one for Wi-Fi. The rule getters return the stored objects themselves, so
 * AutoDownloadManager edits a rule in place and then saves the whole setting.
 */
package com.dorlavo.im.autodownload;

public class AutoDownloadSetting {

    private boolean autoDownload;
    private boolean autoUpdate;
    private MediaDownloadRule mobileRule;
    private MediaDownloadRule wifiRule;

    /**
     * Rules are stored as given. AutoDownloadJson writes a null rule as an empty object.
     */
    public AutoDownloadSetting(boolean autoDownload, boolean autoUpdate, MediaDownloadRule mobileRule, MediaDownloadRule wifiRule) {
        this.autoDownload = autoDownload;
        this.autoUpdate = autoUpdate;
        this.mobileRule = mobileRule;
        this.wifiRule = wifiRule;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public MediaDownloadRule getMobileRule() {
        return mobileRule;
    }

    public void setMobileRule(MediaDownloadRule mobileRule) {
        this.mobileRule = mobileRule;
    }

    public MediaDownloadRule getWifiRule() {
        return wifiRule;
    }

    public void setWifiRule(MediaDownloadRule wifiRule) {
        this.wifiRule = wifiRule;
    }

}
