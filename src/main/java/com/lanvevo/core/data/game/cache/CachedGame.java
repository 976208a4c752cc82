/*
 * Holds an immutable snapshot of one app package row. Every field is final and set only by the
 * constructor, so a changed row means building a new CachedGame.
 */
package com.lanvevo.core.data.game.cache;

/**
 * One row of the user's app package table: what AppPackageParser reads from a row and AppTable
 * writes back, column by column; the extra info is the row's JSON content.
 */
public class CachedGame {
    private final String appId;
    private final String appUrl;
    private final String unzipFolder;
    private final String version;
    private final long downloadTime;
    private final boolean download;
    private final long stickyTime;
    private final int authStatus;
    private final String icon;
    /**
     * The row's extra settings, held as a GameExtraInfo object rather than as raw JSON text.
     */
    private final GameExtraInfo jsonContent;

    /**
     * Arguments are positional and five of them are Strings. Swapping appUrl, unzipFolder, version
     * or icon with another String still compiles and puts the value in the wrong column, so keep
     * this order in step with the parser and the table.
     */
    public CachedGame(String appId, String appUrl, String unzipFolder, String version, long downloadTime,
                      boolean download, long stickyTime, int authStatus, String icon, GameExtraInfo jsonContent) {
        this.appId = appId;
        this.appUrl = appUrl;
        this.unzipFolder = unzipFolder;
        this.version = version;
        this.downloadTime = downloadTime;
        this.download = download;
        this.stickyTime = stickyTime;
        this.authStatus = authStatus;
        this.icon = icon;
        this.jsonContent = jsonContent;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrl() {
        return appUrl;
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

    public long getStickyTime() {
        return stickyTime;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getIcon() {
        return icon;
    }

    public GameExtraInfo getJsonContent() {
        return jsonContent;
    }
}
