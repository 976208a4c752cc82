/*
 * Holds one game's metadata as a mutable bean and turns it into a cache record. Callers fill it
 * through the setters. getIcon resolves the stored icon through NetUtils.resolveUrl on each read,
 * and getAppOutLink swaps null for an empty string. toEntry copies the id, URL, version, auth
 * status, raw icon and test flag into a new CachedGame stamped with the current time. toString
 * prints every field, including those that have no getter here.
 */
package com.lanvevo.f.n.gameinfo;

import com.lanvevo.app.Marker2;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.core.data.game.cache.GameExtraInfo;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * 游戏信息
 *
 */
public final class GameInfo implements Marker2 {

	/**
	 * Copied into the CachedGame that toEntry builds, as its first argument.
	 */
	private String appId;

	private String gameName;

	private String gameClassId;

	private String gameFeature;

	private String gameDescription;

	/**
	 * Kept as given. getIcon resolves it through NetUtils.resolveUrl, while toEntry passes this
	 * raw value on beside its own icon argument.
	 */
	private String icon;

	private long createTime;

	private DevicePlatform deviceType;

	/**
	 * Returned by getAppUrl and passed to CachedGame by toEntry, with no check or resolution
	 * applied.
	 */
	private String appUrl;

	private String jumpUrl;

	private long onlineNumber;

	private int friendCount;

	private long appSize;

	private String version;

	private String md5;

	private String className;

	private boolean loading;

	private boolean forceDownload;

	/**
	 * A plain int, passed unchanged to CachedGame in toEntry.
	 */
	private int authStatus;

	private ScreenOrientation orientationType;

	private AppType gameType;

	// 外部链接
	private String appOutLink;

	// 是否测试游戏
	private boolean testGame;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameClassId(String gameClassId) {
		this.gameClassId = gameClassId;
	}

	public void setGameFeature(String gameFeature) {
		this.gameFeature = gameFeature;
	}

	public void setGameDescription(String gameDescription) {
		this.gameDescription = gameDescription;
	}

	/**
	 * Resolves on every call and never stores the result, so the field keeps its raw form and a
	 * later setIcon is seen at the next call.
	 */
	public String getIcon() {
		return NetUtils.resolveUrl(icon);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeviceType(DevicePlatform deviceType) {
		this.deviceType = deviceType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setOnlineNumber(long onlineNumber) {
		this.onlineNumber = onlineNumber;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public ScreenOrientation getOrientationType() {
		return orientationType;
	}

	public void setOrientationType(ScreenOrientation orientationType) {
		this.orientationType = orientationType;
	}

	public AppType getGameType() {
		return gameType;
	}

	public void setGameType(AppType gameType) {
		this.gameType = gameType;
	}

	/**
	 * Never returns null: an unset or null link reads as an empty string, so callers can test
	 * isEmpty without a null check. toString still prints the raw null.
	 */
	public String getAppOutLink() {
		return appOutLink == null ? "" : appOutLink;
	}

	public void setAppOutLink(String appOutLink) {
		this.appOutLink = appOutLink;
	}

	public boolean isTestGame() {
		return testGame;
	}

	public void setTestGame(boolean testGame) {
		this.testGame = testGame;
	}

	// 生成缓存条目，时间取当前时间
	public CachedGame toEntry(String icon, boolean offlineSet) {
		// Built from the current field values with a fresh System.currentTimeMillis() stamp, so
		// two calls give entries with different times. Both the icon argument and the raw icon
		// field go in, and testGame is wrapped in a GameExtraInfo. Later changes to this object's
		// strings and primitives do not reach an entry already built.
		return new CachedGame(this.appId, this.appUrl, icon, this.version,
				System.currentTimeMillis(), offlineSet, -1L, this.authStatus,
				this.icon, new GameExtraInfo(this.testGame));
	}

	@Override
	public String toString() {
		// Prints the raw icon field, not the resolved URL, and prints appOutLink as null rather
		// than the empty string its getter returns. Some labels, such as mDeviceType and
		// isLoading, differ from the field names.
		return "GameInfo{" +
				"appId='" + appId + '\'' +
				", gameName='" + gameName + '\'' +
				", gameClassId='" + gameClassId + '\'' +
				", gameFeature='" + gameFeature + '\'' +
				", gameDescription='" + gameDescription + '\'' +
				", icon='" + icon + '\'' +
				", createTime=" + createTime +
				", mDeviceType=" + deviceType +
				", appUrl='" + appUrl + '\'' +
				", jumpUrl='" + jumpUrl + '\'' +
				", onlineNumber=" + onlineNumber +
				", friendCount=" + friendCount +
				", appSize=" + appSize +
				", version='" + version + '\'' +
				", md5='" + md5 + '\'' +
				", className='" + className + '\'' +
				", isLoading=" + loading +
				", isForceDownload=" + forceDownload +
				", authStatus=" + authStatus +
				", orientationType=" + orientationType +
				", gameType=" + gameType +
				", appOutLink='" + appOutLink + '\'' +
				", isTestGame=" + testGame +
				'}';
	}
}
