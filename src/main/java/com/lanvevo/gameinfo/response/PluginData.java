/*
 * Describes one plugin by its name, icon, URLs, appId, class details, size, type, version, auth
 * list, force-update value, md5 and enabled flag, and turns it into a PluginEntity through
 * toPacket. Each String getter returns an empty string instead of null, but toString and toPacket
 * read the raw fields, so null values still appear there.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.alsara.lib.behind.client.datamodel.enums.AppType;

import java.util.List;

public class PluginData {
	private String pluginName;
	
	private String icon;
	
	private String appUrl;
	
	private String jumpUrl;
	
	private String outLink;
	
	private String appId;
	
	private String className;
	
	private String classFeature;
	
	private long pluginSize;
	
	private AppType gameType;
	
	private String version;
	
	private List<String> auth;
	
	/**
	 * Stored as an int rather than a boolean, and the class applies no range check to it.
	 */
	private int forceUpdate;	// 是否强制更新
	
	private String md5;

	private boolean enabled;
	
	public String getPluginName() {
        // Null becomes an empty string here, but the field itself stays null.
        return null == pluginName ? "" : pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getIcon() {
        return null == icon ? "" : icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppUrl() {
        return null == appUrl ? "" : appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	
	public void setOutLink(String outLink) {
		this.outLink = outLink;
	}

	/**
	 * gameType has no default, so this returns null until it is set.
	 */
	public AppType getGameType() {
		return gameType;
	}

	public void setGameType(AppType gameType) {
		this.gameType = gameType;
	}

	public String getAppId() {
        return null == appId ? "" : appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setClassFeature(String classFeature) {
		this.classFeature = classFeature;
	}
	
	public String getMd5() {
        return null == md5 ? "" : md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getPluginSize() {
		return pluginSize;
	}

	public void setPluginSize(long pluginSize) {
		this.pluginSize = pluginSize;
	}

	public String getVersion() {
        return null == version ? "" : version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAuth(List<String> auth){
		this.auth=auth;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public String toString() {
		return "Plugin{" +
				"pluginName='" + pluginName + '\'' +
				", icon='" + icon + '\'' +
				", appUrl='" + appUrl + '\'' +
				", jumpUrl='" + jumpUrl + '\'' +
				", outLink='" + outLink + '\'' +
				", appId='" + appId + '\'' +
				", className='" + className + '\'' +
				", classFeature='" + classFeature + '\'' +
				", pluginSize=" + pluginSize +
				", gameType=" + gameType +
				", version='" + version + '\'' +
				", auth=" + auth +
				", forceUpdate=" + forceUpdate +
				", md5='" + md5 + '\'' +
				'}';
	}

	/**
	 * Uses the raw fields rather than the getters, so a null name, URL or appId is passed on as
	 * null instead of an empty string. appName and isError come from the caller, and the timestamp
	 * is read on each call, so two calls on the same object give entities with different times.
	 */
	public PluginEntity toPacket(String appName, boolean isError) {
		return new PluginEntity(appId, pluginName, gameType, appUrl, outLink,
				appName, version, System.currentTimeMillis(), isError,
				-1L, auth, pluginSize, 100, icon);
	}
}
