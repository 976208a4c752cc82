/*
 * Tracks one game held in a local cache: its GameInfo, remote and local version strings, unzip
 * folder, download time, downloaded and loading flags, and a sticky time that drives ordering.
 * compareTo delegates to compareStickyTime, so sorting a list of these puts the largest stickyTime
 * first. All fields are plain mutable state set through setters, with no checks between them.
 */
package com.lanvevo.gameinfo.response;

import com.google.common.collect.ComparisonChain;
import com.lanvevo.f.n.gameinfo.GameInfo;

public class LocalCacheGameData implements Comparable {
    private GameInfo gameData;
    private String remoteVersion;
    private String localVersion;
    private String unzipFolder;             //解压的文件夹名称
    private long downloadTime;                //最新的下载时间
    private boolean downloaded;           //小游戏是否已经下载
    /**
     * Sort key for ordering; larger values sort earlier.
     */
    private long stickyTime;

    private boolean loading;               //是否正在加载游戏

    /**
     * The argument is cast without a check, so comparing against any other type throws
     * ClassCastException, and a null argument throws NullPointerException inside
     * compareStickyTime.
     */
    @Override
    public int compareTo(Object o) {
        return compareStickyTime((LocalCacheGameData) o);
    }

    public GameInfo getGameData() {
        return gameData;
    }

    public void setGameData(GameInfo gameData) {
        this.gameData = gameData;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(String remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getUnzipFolder() {
        return unzipFolder;
    }

    public void setUnzipFolder(String unzipFolder) {
        this.unzipFolder = unzipFolder;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public long getStickyTime() {
        return stickyTime;
    }

    public void setStickyTime(long stickyTime) {
        this.stickyTime = stickyTime;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    @Override
    public String toString() {
        return "LocalCacheGameData{" +
                "gameData=" + gameData +
                ", remoteVersion='" + remoteVersion + '\'' +
                ", localVersion='" + localVersion + '\'' +
                ", unzipFolder='" + unzipFolder + '\'' +
                ", downloadTime=" + downloadTime +
                ", isDownload=" + downloaded +
                ", stickyTime=" + stickyTime +
                ", isLoading=" + loading +
                '}';
    }

    // 按 stickyTime 降序排列
    public int compareStickyTime(LocalCacheGameData o) {
        // The arguments are reversed, the other object first and this one second, to get
        // descending order. With this=5 and o=9, compare(9, 5) is positive, so this sorts after o
        // and 9 comes first; equal times give 0.
        return ComparisonChain.start().compare(o.getStickyTime(), this.getStickyTime()).result();
    }


}
