/*
 * Holds one plugin row. The fields read from the row are mostly final, while the install flag,
 * sort position, update offer (new version code, URL, icon, download and force flags, md5) and
 * shelf state can change after construction through setters. A newly built entity has no update
 * offer and is not off shelf: its String update fields are null and its boolean ones false until
 * set.
 */
package com.lanvevo.core.data.plugin.entity;

import com.alsara.lib.behind.client.datamodel.enums.AppType;

import java.util.List;

/**
 * One row of the user's plugin table (my_plugin): what PluginParser reads from a row and
 * PluginTable writes back, column by column. The update and shelf fields are not constructor
 * arguments and are set afterwards.
 */
public class PluginEntity {
    private final String pluginId;
    private final String pluginName;
    private final AppType pluginType;
    private final String appUrl;
    private final String jumpUrl;
    private final String unzipFolder;
    private final String version;
    private final long downloadTime;
    /**
     * Not final: setInstalled changes it, and isDownload reports the latest value.
     */
    private boolean download;
    private final long stickyTime;
    /**
     * Stored as the list passed in, with no copy, and getAuthStatus returns that same list, so a
     * change made through either side shows through the other.
     */
    private final List<String> authStatus;
    private final long pluginSize;
    /**
     * Not final, so setSortIndex can reorder the plugin after it is loaded.
     */
    private int sortIndex;
    private final String icon;
    /**
     * Each update field is set separately, so a partly filled offer is possible, for example a
     * code without a URL; readers should not assume all of them are set together.
     */
    private String newVersionCode;
    private String newVersionAppUrl;
    private String newVersionIcon;
    private boolean newVersionDownload;
    private boolean newVersionForceUpdate;
    /**
     * Set apart from the update fields and null until setMd5 is called.
     */
    private String md5;
    private boolean offShelf;

    public PluginEntity(String pluginId, String pluginName, AppType pluginType, String appUrl, String jumpUrl,
                        String unzipFolder, String version, long downloadTime, boolean download, long stickyTime,
                        List<String> authStatus, long pluginSize, int sortIndex, String icon) {
        this.pluginId = pluginId;
        this.pluginName = pluginName;
        this.pluginType = pluginType;
        this.appUrl = appUrl;
        this.jumpUrl = jumpUrl;
        this.unzipFolder = unzipFolder;
        this.version = version;
        this.downloadTime = downloadTime;
        this.download = download;
        this.stickyTime = stickyTime;
        this.authStatus = authStatus;
        this.pluginSize = pluginSize;
        this.sortIndex = sortIndex;
        this.icon = icon;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public AppType getPluginType() {
        return pluginType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getUnzipFolder() {
        return unzipFolder;
    }

    public String getVersion() {
        return version;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public boolean isDownload() {
        return download;
    }

    /** Marks the plugin as downloaded and installed on this device. */
    public void setInstalled(boolean installed) {
        this.download = installed;
    }

    /** A local plugin comes as a zip that is unpacked and run from the device. */
    public boolean isZipPlugin() {
        // Enum constants are compared by identity; any other AppType, and null, give false.
        return pluginType == AppType.LOCAL_PLUGIN;
    }

    public long getStickyTime() {
        return stickyTime;
    }

    public List<String> getAuthStatus() {
        return authStatus;
    }

    public long getPluginSize() {
        return pluginSize;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * No range check is made: any int, negative included, is stored as given.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getIcon() {
        return icon;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(String newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getNewVersionAppUrl() {
        return newVersionAppUrl;
    }

    public void setNewVersionAppUrl(String newVersionAppUrl) {
        this.newVersionAppUrl = newVersionAppUrl;
    }

    public String getNewVersionIcon() {
        return newVersionIcon;
    }

    public void setNewVersionIcon(String newVersionIcon) {
        this.newVersionIcon = newVersionIcon;
    }

    public boolean isNewVersionDownload() {
        return newVersionDownload;
    }

    public void setNewVersionDownload(boolean newVersionDownload) {
        this.newVersionDownload = newVersionDownload;
    }

    public boolean isNewVersionForceUpdate() {
        return newVersionForceUpdate;
    }

    public void setNewVersionForceUpdate(boolean newVersionForceUpdate) {
        this.newVersionForceUpdate = newVersionForceUpdate;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isOffShelf() {
        return offShelf;
    }

    public void setOffShelf(boolean offShelf) {
        this.offShelf = offShelf;
    }
}
