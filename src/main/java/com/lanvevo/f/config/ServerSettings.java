package com.lanvevo.f.config;

import com.lanvevo.f.sign.NullSession;

public final class ServerSettings {
	private static final ServerSettings instance = new ServerSettings();
	private NameResolver urls;

	private ServerSettings() {
		this.urls = NullSession.getInstance();
	}

	public static ServerSettings getInstance() {
		return instance;
	}

	public NameResolver getUrls() {
		return this.urls;
	}

	public void setUrls(NameResolver config) {
		this.urls = config;
	}
}
