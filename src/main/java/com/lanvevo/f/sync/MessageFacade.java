/*
 * Front for game catalog and app shortcut requests, the per-user cache of installed apps and the
 * registry of authorized app ids. Each request method wraps the listener and a payload object in a
 * catalog request type and returns the Task produced by createRequest. Cache methods key entries
 * by getCurrentId() through EntryService, except listApps, which asks ChatHistoryStore for the
 * login state and user id. Auth app id methods forward to AuthAppIdRegistry, which is fetched on
 * each call.
 */
package com.lanvevo.f.sync;

import com.lanvevo.chat.store.EntryService;
import com.lanvevo.app.ChatHistoryStore;

import java.util.Collections;
import java.util.List;

public class MessageFacade extends com.alsara.lib.behind.client.base.ClockBase {
	private MessageFacade() {
	}

	/**
	 * Helper class for lazy initialization.
	 */
	private static class MessageFacadeHolder {
		/**
		 * Created on the first getInstance call, when the holder class is loaded.
		 */
		private static final MessageFacade instance = new MessageFacade();
	}

	/**
	 * Accesses the singleton instance.
	 *
	 * @return The singleton.
	 */
	public static MessageFacade getInstance() {
		return MessageFacadeHolder.instance;
	}


	public com.alsara.lib.behind.client.util.Task requestBannerList(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.GameBannerListRequestData data){
		return new com.lanvevo.f.o.a.b.c.catalog.GameAlistRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestRecommendList(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.GameRecommendListRequestData data){
		return new com.lanvevo.f.o.a.b.c.catalog.GameGlistRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestRecommendListPage(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.GameRecommendListRequestData data){
		// Takes the same data type as requestRecommendList but sends it through
		// AppletRlistRequest.
		return new com.lanvevo.f.o.a.b.c.catalog.AppletRlistRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestAppIdList(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.AppIdListData data){
		return new com.lanvevo.f.o.a.b.c.catalog.GameSlistRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task searchGames(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.GameSearchListRequestData data){
		return new com.lanvevo.f.o.a.b.c.catalog.SearchGameRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestGameInfo(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.lanvevo.game.GameInfoByIdRequestData data){
		return new com.lanvevo.f.o.a.b.c.catalog.GameInfoRequest(listener, data).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestGameIdByQrCode(com.alsara.lib.behind.client.api.message.MessageListener listener, final String qrCode) {
		// The platform is fixed to ANDROID here, so callers supply only the QR code string.
		return new com.lanvevo.f.o.a.b.c.catalog.GameHashInfoRequest(listener, new com.lanvevo.game.GameIdByQrCodePacketData(qrCode, com.alsara.lib.behind.client.datamodel.enums.DevicePlatform.ANDROID)).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task addGameClick(com.alsara.lib.behind.client.api.message.MessageListener listener, final int gameClickType, final com.alsara.lib.behind.client.datamodel.enums.DevicePlatform platform, final String appId) {
		// Click type, platform and app id are packed into one GameClickPacketData.
		return new com.lanvevo.f.o.a.b.c.catalog.GameAddclickRequest(listener, new com.lanvevo.game.GameClickPacketData(gameClickType, platform, appId)).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task addShortcut(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.alsara.lib.behind.client.datamodel.enums.DevicePlatform platform, final com.alsara.lib.behind.client.datamodel.enums.ShortcutType shortcutType, final String appId) {
		// The payload receives platform, appId and then shortcutType, an order that differs from
		// the method's own parameters.
		return new com.lanvevo.f.o.a.b.c.catalog.GameAdcltRequest(listener, new com.lanvevo.game.GameIdRequestData(platform, appId, shortcutType)).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task removeShortcut(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.alsara.lib.behind.client.datamodel.enums.DevicePlatform platform, final com.alsara.lib.behind.client.datamodel.enums.ShortcutType shortcutType, final String appId) {
		return new com.lanvevo.f.o.a.b.c.catalog.GameDlcltRequest(listener, new com.lanvevo.game.GameAppIdsRequestData(platform, appId, shortcutType)).createRequest();
	}

	/**
	 * Uses the same request type as removeShortcut; only the payload differs, a list of strings
	 * instead of one.
	 */
	public com.alsara.lib.behind.client.util.Task removeShortcuts(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.alsara.lib.behind.client.datamodel.enums.DevicePlatform platform, final com.alsara.lib.behind.client.datamodel.enums.ShortcutType shortcutType, final java.util.List<String> appIds) {
		return new com.lanvevo.f.o.a.b.c.catalog.GameDlcltRequest(listener, new com.lanvevo.game.GameAppIdsRequestData(platform, appIds, shortcutType)).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestShortcutList(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.alsara.lib.behind.client.datamodel.enums.ClientType clientType, final com.alsara.lib.behind.client.datamodel.enums.DevicePlatform platform, final com.alsara.lib.behind.client.datamodel.enums.ShortcutType shortcutType, final int page){
		// The page number goes into GamePagingRequestData after platform, client type and shortcut
		// type; stepping through pages is left to the caller.
		return new com.lanvevo.f.o.a.b.c.catalog.GameCltlistRequest(listener, new com.lanvevo.game.GamePagingRequestData(platform, clientType, shortcutType, page)).createRequest();
	}

	public com.alsara.lib.behind.client.util.Task requestAppletList(com.alsara.lib.behind.client.api.message.MessageListener listener, final com.alsara.lib.behind.client.datamodel.enums.ClientType clientType) {
		// Only the client type is sent; this payload carries no platform.
		return new com.lanvevo.f.o.a.b.c.catalog.GameTaplstRequest(listener, new com.lanvevo.game.GameEntryData(clientType)).createRequest();
	}

	public void addApp(com.lanvevo.core.data.game.cache.CachedGame app) {
		// A null app is ignored and never reaches the cache.
		if(null != app) {
			getAppCache().addEntry(getCurrentId(), app);
		}
	}

	public void updateApp(com.lanvevo.core.data.game.cache.CachedGame app) {
		// updateEntry runs only for a non-null app, the same check addApp makes.
		if(null != app) {
			getAppCache().updateEntry(getCurrentId(), app);
		}
	}

	public void removeApp(String appId) {
		// Null or empty ids are dropped here, so the cache is never asked to remove an empty id
		// under the current id.
		if(com.alsara.lib.behind.client.util.StringUtils.isEmpty((CharSequence) appId))
			return;
		getAppCache().removeEntry(getCurrentId(), appId);
	}

	/**
	 * Unlike removeApp, no argument is checked here; nulls go straight to the cache.
	 */
	public void setDownloadState(String appId, boolean isDownload, String unzipFolder) {
		getAppCache().setEntry(getCurrentId(), appId, isDownload, unzipFolder);
	}

	public void setStickyTime(String appId, long stickyTime) {
		// Stores stickyTime for appId under the current id through setEntryValue, and appId is not
		// checked.
		getAppCache().setEntryValue(getCurrentId(), appId, stickyTime);
	}

	public com.lanvevo.core.data.game.cache.CachedGame findApp(String appId) {
		// The lookup is scoped to the current id, so an app cached under a different id is not
		// found here.
		return getAppCache().findEntry(getCurrentId(), appId);
	}

	public List<com.lanvevo.core.data.game.cache.CachedGame> listApps() {
		ChatHistoryStore store = ChatHistoryStore.getInstance();
		// When nobody is logged in, an empty immutable list comes back without touching
		// EntryService. Otherwise entries are listed for ChatHistoryStore's user id instead of
		// getCurrentId().
		return store.isLoggedIn() ? getAppCache().listEntries(store.getUserId()) : Collections.<com.lanvevo.core.data.game.cache.CachedGame> emptyList();
	}

	protected EntryService getAppCache() {
		// Looked up on every call, so each cache method works on whatever instance
		// EntryService.getInstance returns at that moment.
		return EntryService.getInstance();
	}

	private com.lanvevo.chat.store.AuthAppIdRegistry getAuthAppIdRegistry() {
		return com.lanvevo.chat.store.AuthAppIdRegistry.getInstance();
	}

	/**
	 * Checks the key against the collection that getAuthAppIds returns, fetched again on each
	 * call.
	 */
	public boolean hasAuthAppId(String key) { return getAuthAppIdRegistry().getAuthAppIds().contains(key); }

	public void clearAuthAppIds() {
		// Delegates to the registry's reset rather than removing keys one at a time.
		getAuthAppIdRegistry().reset();
	}

	public void removeAuthAppId(String key) {
		getAuthAppIdRegistry().removeAuthAppId(key);
	}

	/**
	 * Calls addAuthAppId, so afterwards hasAuthAppId(key) reads from a list that went through an
	 * add.
	 */
	public void addAuthAppId(String key) {
		getAuthAppIdRegistry().addAuthAppId(key);
	}
}
