/*
 * Chooses server addresses for the network setting and hands them out as URL pairs. The static
 * block runs once, on first use of the class. It asks the singleton for its network, fixes
 * serverHost and the base addresses, and then builds four URL pairs from the nested host classes,
 * which read serverHost at that moment. selectUrls and toFullUrl switch on the same network value.
 * setOverride, called directly or through apply, replaces the chosen pair and serverHost for later
 * calls.
 */
package com.lanvevo.f.config;

import com.alsara.corefeatures.core.NetworkCachedModel;
import com.alsara.lib.behind.client.datamodel.network.HostEntry;
import com.alsara.lib.behind.client.datamodel.network.UrlPair;
import com.dorlavo.im.utils.sealing.BaseUrlLoader;

public final class ServerConfig extends NetworkCachedModel {
	/**
	 * Written by the static block and by setOverride; getServerHost returns whichever was set
	 * last.
	 */
	private static String serverHost;
	public static boolean debugMode = false;
	private static String baseUrl;
	private static String apiBaseUrl;
	private static final UrlPair releaseUrls;
	private static final UrlPair testUrls;
	private static final UrlPair localUrls;
	private static final UrlPair devUrls;
	/**
	 * Instance field set only by setOverride; while it is null, pickUrls falls back to the pair
	 * for the current network.
	 */
	private UrlPair overrideUrls;

	static {
		String server;

		// Calling getInstance here makes Holder build the singleton during this class's own static
		// initialization, so the constructor must not rely on the static fields assigned below.
		switch (getInstance().getNetwork()) {
			case TEST:
				server = "203.0.113.10";
				baseUrl = "http://" + server;
				apiBaseUrl = "http://" + "203.0.113.20" + ":" + 8999 + "/";
				break;
			case LOCAL_TEST:
				server = "192.168.1.145";
				baseUrl = "http://" + server;
				apiBaseUrl = "http://" + "192.168.1.146" + ":" + 8999 + "/";
				break;
			case DEVELOPMENT:
				server = "192.168.1.101";
				baseUrl = "http://" + server;
				apiBaseUrl = "http://" + "192.168.1.101" + ":" + 8999 + "/";
				break;
			case RELEASE:
				baseUrl = "http://www.chatapp.example";
				apiBaseUrl = "http://" + "mini.chatapp.example" + "/";
				// uses the default server host, keeps its own API base address
				server = "chatapp.example";
				break;
			default:
				server = "chatapp.example";
				apiBaseUrl = "http://" + "mini.chatapp.example" + ":" + 8999 + "/";
				break;
		}
		// Must be assigned before the pairs below are built, because each nested host class
		// concatenates serverHost when it first loads, which happens here.
		serverHost = server;

		releaseUrls = new UrlPair(
				new HostEntry(ServerConfig.ReleaseHosts.Full.api, ServerConfig.ReleaseHosts.Full.upload, ServerConfig.ReleaseHosts.Full.resource),
				new HostEntry(ServerConfig.ReleaseHosts.Basic.api, ServerConfig.ReleaseHosts.Basic.upload, "https://r." + serverHost + "/"));
		testUrls = new UrlPair(new HostEntry(ServerConfig.TestHosts.Primary.primary, ServerConfig.TestHosts.Primary.secondary,
				ServerConfig.TestHosts.Primary.alternate), new HostEntry(ServerConfig.TestHosts.Secondary.primary,
				ServerConfig.TestHosts.Secondary.secondary, ServerConfig.TestHosts.Secondary.alternate));
		localUrls = new UrlPair(new HostEntry(ServerConfig.LocalTestHosts.Primary.primary, ServerConfig.LocalTestHosts.Primary.secondary,
				ServerConfig.LocalTestHosts.Primary.alternate), new HostEntry(ServerConfig.LocalTestHosts.Secondary.primary,
				ServerConfig.LocalTestHosts.Secondary.secondary, ServerConfig.LocalTestHosts.Secondary.alternate));
		devUrls = new UrlPair(new HostEntry(ServerConfig.DevHosts.Primary.primary, ServerConfig.DevHosts.Primary.secondary,
				ServerConfig.DevHosts.Primary.alternate), new HostEntry(ServerConfig.DevHosts.Secondary.primary,
				ServerConfig.DevHosts.Secondary.secondary, ServerConfig.DevHosts.Secondary.alternate));
	}

	public static String getServerHost() {
		return serverHost;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getApiBaseUrl() {
		return apiBaseUrl;
	}

	private ServerConfig() {
	}

	private static class Holder {

		private static final ServerConfig instance = new ServerConfig();
	}

	public static ServerConfig getInstance() {
		return Holder.instance;
	}

	/**
	 * DEVELOPMENT falls through to the final return. Any network not listed, RELEASE included,
	 * gets the release pair, and an override set through setOverride wins in every case.
	 */
	public UrlPair selectUrls() {
		switch (getInstance().getNetwork()) {
			default:
				return pickUrls(releaseUrls);
			case TEST:
				return pickUrls(testUrls);
			case LOCAL_TEST:
				return pickUrls(localUrls);
			case DEVELOPMENT:
		}
		return pickUrls(devUrls);
	}

	/**
	 * These constants are computed once, on first access from the static block, so a later
	 * setOverride that changes serverHost does not change them.
	 */
	public static final class TestHosts {
		static final class Secondary {
			private static final String primary = "http://" + serverHost + "/";

			private static final String secondary = "http://" + serverHost + "/";

			private static final String alternate = "http://" + serverHost + ":8000/";
		}

		static final class Primary {
			private static final String primary = "http://" + serverHost + "/";
			private static final String secondary = "http://" + serverHost + "/";
			private static final String alternate = "http://" + serverHost + ":8000/";
		}
	}

	public static final class DevHosts {
		static final class Secondary {
			private static final String primary = "http://" + serverHost + "/";

			private static final String secondary = "http://" + serverHost + "/";

			private static final String alternate = "http://" + serverHost + ":8000/";
		}

		static final class Primary {
			private static final String primary = "http://" + serverHost + "/";
			private static final String secondary = "http://" + serverHost + "/";
			private static final String alternate = "http://" + serverHost + ":8000/";
		}
	}

	public static final class LocalTestHosts {
		static final class Secondary {
			private static final String primary = "http://" + serverHost + "/";

			private static final String secondary = "http://" + serverHost + "/";

			private static final String alternate = "http://" + serverHost + ":8000/";
		}

		static final class Primary {
			private static final String primary = "http://" + serverHost + "/";
			private static final String secondary = "http://" + serverHost + "/";
			private static final String alternate = "http://" + serverHost + ":8000/";
		}
	}

	public static final class ReleaseHosts {
		static final class Basic {
			private static final String api = "https://api." + serverHost + "/";
			private static final String upload = "https://u." + serverHost + "/";
		}

		static final class Full {
			private static final String api = "https://api." + serverHost + "/";
			private static final String upload = "https://u." + serverHost + "/";
			private static final String resource = "https://r." + serverHost + "/";
		}
	}

	/**
	 * Returns the override whenever one is set, whatever fallback is passed.
	 */
	private UrlPair pickUrls(UrlPair fallback) {
		if (this.overrideUrls != null) {
			return this.overrideUrls;
		}
		return fallback;
	}

	public final String toFullUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (!url.endsWith("/"))
			url = url + "/";
		switch (getInstance().getNetwork()) {
			default:
				return "https://" + url;
			case TEST:
				return "https://" + url;
			case LOCAL_TEST:
				return "http://" + url;
			case DEVELOPMENT:
		}
		return "http://" + url;
	}

	/**
	 * Points the app at the checked custom ("sealed") server: every host entry goes to address.
	 */
	public final void apply(BaseUrlLoader.SealingConfig config, String address) {
		// All six host slots use one URL built from the config's server address, while serverHost
		// takes the separate address argument, so the two can differ.
		String url = "http://" + config.getServer().getAddress() + "/";
		setOverride(new UrlPair(new HostEntry(url, url, url), new HostEntry(url, url, url)), address);
	}

	/**
	 * serverHost is static and changes getServerHost for every caller; overrideUrls belongs to the
	 * singleton that selectUrls reads.
	 */
	public final void setOverride(UrlPair other, String host) {
		serverHost = host;
		this.overrideUrls = other;
	}
}
