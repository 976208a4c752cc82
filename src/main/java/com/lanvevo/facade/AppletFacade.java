/*
 * A singleton front for applet and game operations that forwards each call to the MessageFacade
 * singleton and keeps no state of its own. Request methods pass a MessageListener, which receives
 * the reply; some of them also hand back the Task from MessageFacade. The cache methods save,
 * update, find and remove CachedGame entries through the same manager. listApplets reads the full
 * cached list and splits it by whether each app id starts with the "applet_" prefix.
 */
package com.lanvevo.facade;

import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.game.AppIdListData;
import com.lanvevo.game.GameBannerListRequestData;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.game.GameSearchListRequestData;
import com.lanvevo.f.sync.MessageFacade;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.List;

public class AppletFacade {

    /**
     * Private, so the only instance is the one InstanceHolder builds.
     */
    private AppletFacade() {

    }

    /**
     * The holder class is loaded on the first call here, so the instance is built lazily, and the
     * JVM's class initialisation makes that happen once even under concurrent first calls.
     */
    public static AppletFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Looked up on every call rather than kept in a field, so this facade never holds its own
     * reference to the manager.
     */
    private MessageFacade manager() {
        return MessageFacade.getInstance();
    }

    public void requestBannerList(MessageListener listener, GameBannerListRequestData data) {
        manager().requestBannerList(listener, data);
    }

    public void requestRecommendList(MessageListener listener, GameRecommendListRequestData data) {
        manager().requestRecommendList(listener, data);
    }

    public void requestRecommendListPage(MessageListener listener, GameRecommendListRequestData data) {
        manager().requestRecommendListPage(listener, data);
    }

    public void requestAppIdList(MessageListener listener, AppIdListData data) {
        manager().requestAppIdList(listener, data);
    }

    public Task searchGames(MessageListener listener, GameSearchListRequestData data) {
        return manager().searchGames(listener, data);
    }

    public void requestGameInfo(MessageListener listener, GameInfoByIdRequestData data) {
        manager().requestGameInfo(listener, data);
    }

    /**
     * Builds a GameInfoByIdRequestData from the app id, a fixed false and the client type, then
     * takes the same path as requestGameInfo.
     */
    public void sendNamedItem(MessageListener listener, String appId, ClientType clientType) {
        GameInfoByIdRequestData data = new GameInfoByIdRequestData(appId, false, clientType);
        manager().requestGameInfo(listener, data);
    }

    public void requestGameIdByQrCode(MessageListener listener, String qrCode) {
        manager().requestGameIdByQrCode(listener, qrCode);
    }

    public void addGameClick(MessageListener listener, int gameClickType, DevicePlatform platform, String appId) {
        manager().addGameClick(listener, gameClickType, platform, appId);
    }

    public Task addShortcut(MessageListener listener, DevicePlatform platform, ShortcutType shortcutType, String appId) {
        return manager().addShortcut(listener, platform, shortcutType, appId);
    }

    public Task removeShortcut(MessageListener listener, DevicePlatform platform, ShortcutType shortcutType, String appId) {
        return manager().removeShortcut(listener, platform, shortcutType, appId);
    }

    public Task removeShortcuts(MessageListener listener, DevicePlatform platform, ShortcutType shortcutType, List<String> appIds) {
        return manager().removeShortcuts(listener, platform, shortcutType, appIds);
    }

    public Task requestShortcutList(MessageListener listener, ClientType clientType, DevicePlatform platform, ShortcutType shortcutType, int page) {
        return manager().requestShortcutList(listener, clientType, platform, shortcutType, page);
    }

    public Task requestAppletList(MessageListener listener, ClientType clientType) {
        return manager().requestAppletList(listener, clientType);
    }

    private static class InstanceHolder {
        private static final AppletFacade INSTANCE = new AppletFacade();
    }

    public void saveApplet(CachedGame applet) {
        manager().addApp(applet);
    }

    public void updateApplet(CachedGame applet) {
        manager().updateApp(applet);
    }

    public void setAppletValue(String key, String value) {
        // The second argument to setDownloadState is always true here; only the key and the string
        // value come from the caller.
        manager().setDownloadState(key,true,value);
    }

    public void setAppletTime(String key, long value) {
        // The long value is stored through setStickyTime under the given key.
        manager().setStickyTime(key,value);
    }

    public void removeApplet(String key) {
        manager().removeApp(key);
    }

    public CachedGame findApplet(String name) {
        return manager().findApp(name);
    }

    /**
     * Returns the cached entries whose app id lacks the "applet_" prefix, for example "game_7" is
     * kept and "applet_7" is dropped.
     */
    public List<CachedGame> listNonAppletApps() {
        return listApplets(false);
    }

    // true keeps only entries whose key starts with "applet_", false keeps all others
    private List<CachedGame> listApplets(boolean type) {
        // A null or empty list from listApps skips the loop, so the caller gets a new empty list
        // and never null.
        List<CachedGame> list = manager().listApps();
        List<CachedGame> applets = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            // Walks the list by index, so the returned entries keep the order listApps gave them.
            for (int i = 0; i <list.size() ; i++) {
                CachedGame applet = list.get(i);
                if (type) {
                    // Any entry whose getAppId() returns null would throw NullPointerException here,
                    // as it would in the else branch.
                    if (applet.getAppId().startsWith("applet_")) {
                        applets.add(applet);
                    }
                } else {
                    if (!applet.getAppId().startsWith("applet_")) {
                        applets.add(applet);
                    }
                }
            }
        }
        // The returned list is a fresh ArrayList, so the caller can change it without touching the
        // list listApps returned.
        return applets;
    }

    /**
     * Answers from hasAuthAppId with the given name, not from the list that listApps returns.
     */
    public boolean isAppletPresent(String name) {
        return manager().hasAuthAppId(name);
    }
}
