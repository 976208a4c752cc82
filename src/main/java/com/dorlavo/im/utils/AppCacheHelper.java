/*
 * Keeps per-user caches of collected and recently used applets in static lists backed by
 * preferences, and keeps local plugin records in step with server shortcut and version data. The
 * two list getters reread preferences whenever the current user id changes or the list is empty.
 * Most adds and removes edit that shared list in place, ask AppletFacade to update the matching
 * server shortcut, and post a rewrite of the serialized list; addRecentApp is the only one that
 * sends no server request. Plugin work runs as tasks on ChatCacheManager: sync methods fetch
 * server lists and create records or start downloads, checkPluginUpdates records pending new
 * versions, and installDownloadedPlugin unpacks a package whose MD5 matches into the plugin
 * directory and switches the record through refreshPluginRecord. Server replies arrive through
 * MessageListener callbacks, and several of them hand their work back to ChatCacheManager before
 * touching local data.
 */
package com.dorlavo.im.utils;

import android.text.TextUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.constants.game.GameConstants.GameAppKeys;
import com.lanvevo.game.AppIdListData;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.gameinfo.response.AppletNameListResponseData;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.gameinfo.response.PluginData;
import com.lanvevo.f.o.a.b.d.detailparse.ApplyRecordParser;
import com.lanvevo.f.sign.codec.FileMd5;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.LogUtils;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.file.ZipUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so the two lists and the user-id marker are shared by every caller in the
 * process.
 */
public class AppCacheHelper {
    private static final String TAG = AppCacheHelper.class.getSimpleName();
    /**
     * In-memory copy of the collected applet list, parsed from preferences by getCollectedApps;
     * null or empty counts as not loaded.
     */
    private static List<AppletInfo> collectedApps;
    /**
     * In-memory copy of the recent applet list, filled by getRecentApps under the same
     * null-or-empty rule.
     */
    private static List<AppletInfo> recentApps;
    /**
     * The user id the lists were last loaded for; whichever getter reloads last writes it, so one
     * marker guards both lists.
     */
    private static long cachedUserId;

    // Drops both cached lists once the store's marker no longer matches the one they were loaded with
    private static void invalidateStaleCache() {
        // The markers are compared for inequality, not order, so any change in the store's user
        // id (including one moving backwards) forces both lists to be reread from preferences on
        // their next access.
        if (cachedUserId != ChatHistoryStore.getInstance().getCurrentUserId()) {
            recentApps = null;
            collectedApps = null;
        }
    }

    /**
     * Fills the two caller-supplied lists with the cached collected and recent applets after
     * asking the server about every cached id, then reports the server reply to listener. Nothing
     * happens when any argument is null. Otherwise the caller lists are emptied at once and
     * refilled later in a ChatCacheManager task, just before the listener is posted.
     */
    public static void loadAppLists(List<AppletInfo> collectedList, List<AppletInfo> recentList, MessageListener listener) {
        if (listener == null || collectedList == null || recentList == null) return;
        collectedList.clear();
        recentList.clear();

        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // Ids are gathered inside the task, so any reload from preferences happens in the task
            // rather than in the caller.
            List<String> allIds = getAllAppIds();
            // When there are no ids, queryPluginsByIds calls back at once with null, so the inner
            // task skips the filtering and the listener receives null.
            queryPluginsByIds((response) -> {
                // The reply is handled in a second ChatCacheManager task, so the list edits happen
                // there rather than wherever the server reply is delivered.
                ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                    if (response != null && response.isSuccess()) {
                        // A successful reply must be an AppletNameListResponseData; the cast
                        // throws for any other message type.
                        AppletNameListResponseData nameResponse = (AppletNameListResponseData) response;
                        if (nameResponse.getAppletItemList() != null && !nameResponse.getAppletItemList().isEmpty()) {
                            for (int i = 0; i < nameResponse.getAppletItemList().size(); i++) {
                                AppletNameListResponseData.AppletNameItem item =
                                    nameResponse.getAppletItemList().get(i);
                                if (item.getVisible()) {
                                    // Flagged entries are dropped from both lists
                                    removeCollectedAppById(item.getAppletName());
                                    // Each removal sends its own removeShortcut request even when
                                    // the id is missing from that list, so one flagged applet
                                    // always costs two server calls, one for collect and one for
                                    // recent usage.
                                    removeRecentAppById(item.getAppletName());
                                }
                            }
                        }
                    }
                    // The getters are read after the removals, so the caller receives the filtered
                    // shared lists copied into its own lists.
                    collectedList.addAll(getCollectedApps());
                    recentList.addAll(getRecentApps());
                    // The listener runs through ThreadUtils.post rather than inside the task.
                    ThreadUtils.post(() -> listener.onMessage(response));
                });
            }, allIds);
        });
    }

    /**
     * Collected ids come first, so an id that is in both lists keeps its collected position.
     */
    private static List<String> getAllAppIds() {
        return mergeAppIds(getCollectedApps(), getRecentApps());
    }

    /**
     * Sends a single request listing all ids through AppletFacade. A null or empty list sends
     * nothing and calls listener.onMessage(null) synchronously on the caller's thread.
     */
    public static void queryPluginsByIds(MessageListener listener, List<String> appIds) {
        if (appIds != null && !appIds.isEmpty()) {
            AppIdListData data = new AppIdListData(appIds);
            AppletFacade.getInstance().requestAppIdList(listener, data);
        } else {
            listener.onMessage(null);
        }
    }

    /**
     * Refreshes the flag on every stored plugin record from the server's name list. The request
     * carries the ids of all records from LabelManager, and nothing is sent when there are none.
     * Each reply item's visible value is written with setFlag under its applet name. Records the
     * server omits keep their old flag, and a failed reply changes nothing.
     */
    public static void syncPluginIds() {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            List<PluginEntity> entities = LabelManager.getInstance().getNameList();
            if (entities != null && entities.size() != 0) {
                List<String> appIds = new ArrayList<>();
                for (PluginEntity entity : entities) {
                    appIds.add(entity.getPluginId());
                }
                AppIdListData idListData = new AppIdListData(appIds);
                AppletFacade.getInstance().requestAppIdList(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage response) {
                        // The flags are written directly in the callback, without a new
                        // ChatCacheManager task.
                        if (response.isSuccess()) {
                            AppletNameListResponseData nameResponse = (AppletNameListResponseData) response;
                            if (nameResponse.getAppletItemList() != null && !nameResponse.getAppletItemList().isEmpty()) {
                                for (AppletNameListResponseData.AppletNameItem item : nameResponse.getAppletItemList()) {
                                    LabelManager.getInstance().setFlag(item.getAppletName(), item.getVisible());
                                }
                            }
                        }
                    }
                }, idListData);
            }
        });
    }

    /**
     * Asks the server for current version data on every stored plugin and records any newer
     * version on the local record. Every id is sent mapped to false in a GameInfoByIdRequestData
     * of type PLUGIN. Local plugins only get pending-update fields, so their installed version and
     * path stay until installDownloadedPlugin and refreshPluginRecord switch them. Records of
     * other plugin types are overwritten by the server record at once.
     */
    public static void checkPluginUpdates() {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            List<PluginEntity> entities = LabelManager.getInstance().getNameList();
            if (entities != null && entities.size() != 0) {
                Map<String, Boolean> appIds = new HashMap<>();
                for (PluginEntity entity : entities) {
                    appIds.put(entity.getPluginId(), false);
                }
                GameInfoByIdRequestData requestData = new GameInfoByIdRequestData(appIds, ClientType.PLUGIN);
                AppletFacade.getInstance().requestGameInfo(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        // A failed reply is only logged; no record changes.
                        if (message.isSuccess()) {
                            ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                                GameAppletPluginListData pluginResponse = (GameAppletPluginListData) message;
                                if (pluginResponse.getPluginList() != null && !pluginResponse.getPluginList().isEmpty()) {
                                    boolean hadUpdates = false;
                                    for (int i = 0; i < pluginResponse.getPluginList().size(); i++) {
                                        PluginData pluginData = pluginResponse.getPluginList().get(i);
                                        // The returned item is looked up by its app id, and a
                                        // record is expected to exist because only stored ids were
                                        // requested.
                                        PluginEntity pluginEntity = LabelManager.getInstance().getItem(pluginData.getAppId());
                                        if (pluginEntity.getPluginType() == AppType.LOCAL_PLUGIN) {
                                            // A local plugin with a pending version is compared
                                            // against that pending version, not the installed one,
                                            // so a newer release replaces an older pending update.
                                            // Example: installed 1.0, pending 1.1, server 1.2.
                                            // isVersionNewer gets the server version first and the
                                            // dot regex as separator, and when it reports 1.2
                                            // newer the pending fields move to 1.2.
                                            if (!StringUtils.isEmpty((CharSequence) pluginEntity.getNewVersionCode())) {
                                                if (AppUtils.isVersionNewer(pluginData.getVersion(), pluginEntity.getNewVersionCode(), "\\.")) {
                                                    LogUtils.log(TAG + "updatePluginAvailableUpdate 检测到有需要更新的内容" +
                                                        pluginEntity.getPluginName() + " 当前版本号 = " + pluginEntity.getVersion() +
                                                        " 新版本版本号 = " + pluginEntity.getNewVersionCode());
                                                    // The pending fields are overwritten in place. This
                                                    // branch keeps the new-version icon already
                                                    // recorded, while the branch below also sets it.
                                                    pluginEntity.setNewVersionCode(pluginData.getVersion());
                                                    pluginEntity.setNewVersionAppUrl(pluginData.getAppUrl());
                                                    pluginEntity.setMd5(pluginData.getMd5());
                                                    pluginEntity.setNewVersionForceUpdate(pluginData.getForceUpdate() == 1);
                                                    // Clearing the download flag stops
                                                    // installDownloadedPlugin from unpacking anything
                                                    // for this record until the flag is set true again.
                                                    pluginEntity.setNewVersionDownload(false);
                                                    LabelManager.getInstance().updateItem(pluginEntity);
                                                    hadUpdates = true;
                                                }
                                            } else if (AppUtils.isVersionNewer(pluginData.getVersion(), pluginEntity.getVersion(), "\\.")) {
                                                LogUtils.log(TAG + "updatePluginAvailableUpdate 检测到有需要更新的内容" +
                                                    pluginEntity.getPluginName() + "数据库中无新版本记录 当前版本号 = " +
                                                    pluginEntity.getVersion() + " 新版本版本号 = " + pluginData.getVersion());
                                                pluginEntity.setNewVersionCode(pluginData.getVersion());
                                                pluginEntity.setNewVersionAppUrl(pluginData.getAppUrl());
                                                pluginEntity.setNewVersionIcon(pluginData.getIcon());
                                                pluginEntity.setMd5(pluginData.getMd5());
                                                pluginEntity.setNewVersionForceUpdate(pluginData.getForceUpdate() == 1);
                                                pluginEntity.setNewVersionDownload(false);
                                                LabelManager.getInstance().updateItem(pluginEntity);
                                                hadUpdates = true;
                                            }
                                        } else if (AppUtils.isVersionNewer(pluginData.getVersion(), pluginEntity.getVersion(), "\\.")) {
                                            // Non-local plugins take the server record as it is
                                            PluginEntity entity = pluginData.toPacket("", false);
                                            LabelManager.getInstance().updateItem(entity);
                                        }
                                    }
                                    // hadUpdates counts only local plugins; records of other types
                                    // that were replaced do not set it.
                                    LogUtils.log(TAG + "updatePluginAvailableUpdate 插件信息更新完成 当前有版本更新 =  " + hadUpdates);
                                }
                            });
                        } else {
                            LogUtils.log(TAG + "updatePluginAvailableUpdate 插件信息查询失败");
                        }
                    }
                }, requestData);
            }
        });
    }

    /**
     * Unpacks a downloaded plugin package and updates the record, in one of two modes chosen by
     * whether a new-version URL is recorded. With such a URL, only a record whose download flag is
     * set is handled: its package is unpacked into pluginDir/pluginId/newVersionCode/ and the
     * record is switched by refreshPluginRecord. Without one, the package for the plain app URL is
     * unpacked into pluginDir/pluginId/version/ and registered with addNamed. If that file is
     * missing or its MD5 differs, the file and the record are removed.
     */
    public static void installDownloadedPlugin(PluginEntity entity) {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            if (!StringUtils.isEmpty((CharSequence) entity.getNewVersionAppUrl())) {
                // A newer version package is recorded
                if (entity.isNewVersionDownload()) {
                    // The package is located through DownloadManager's file path for the resolved
                    // URL, so it must have been downloaded under that same URL.
                    File cacheFile = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(entity.getNewVersionAppUrl())));
                    // Example: plugin dir /p/, id abc and new version 2.0 give /p/abc/2.0/.
                    String extractDir = CacheManager.getInstance().getPluginDir() + entity.getPluginId() + File.separator + entity.getNewVersionCode() + File.separator;
                    // The recorded MD5 must be non-null here. It is compared as a case-sensitive
                    // string with FileMd5.md5Hex of the file.
                    boolean md5Match = entity.getMd5().equals(FileMd5.md5Hex(cacheFile));
                    // Unpacking needs all three: the file exists, its hash matches the recorded
                    // MD5, and the target resolves inside the plugin directory, which rejects ids
                    // or version strings that climb out with "..".
                    if (cacheFile.exists() && md5Match && isInsidePluginDir(extractDir)) {
                        try {
                            new File(extractDir).mkdirs();
                            ZipUtils.extractArchive(cacheFile, extractDir);
                            // The archive is deleted only after a successful extract.
                            FileHelper.deleteRecursively(cacheFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed extract removes the partly filled directory, so the
                            // existence check below does not treat it as installed.
                            FileHelper.deleteRecursively(new File(extractDir));
                        }
                    }

                    // The directory is checked again instead of relying on the try block, so a
                    // directory left by an earlier successful run also switches the record.
                    if (isInsidePluginDir(extractDir) && new File(extractDir).exists()) {
                        refreshPluginRecord(entity);
                    } else if (AppUtils.isVersionNewer(entity.getNewVersionCode(), entity.getVersion(), "\\.")) {
                        entity.setNewVersionDownload(false);
                        LabelManager.getInstance().updateItem(entity);
                    }
                }
            } else {
                File cacheFile = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(entity.getAppUrl())));
                // Example: id abc and version 1.0 give the plugin dir followed by abc/1.0/.
                String extractDir = CacheManager.getInstance().getPluginDir() + entity.getPluginId() + File.separator + entity.getVersion() + File.separator;
                boolean md5Match = entity.getMd5().equals(FileMd5.md5Hex(cacheFile));
                if (cacheFile.exists() && md5Match && isInsidePluginDir(extractDir)) {
                    try {
                        new File(extractDir).mkdirs();
                        ZipUtils.extractArchive(cacheFile, extractDir);
                        FileHelper.deleteRecursively(cacheFile);
                        // Registration happens only after the archive is unpacked and deleted. An
                        // IOException in the try block skips it and leaves the files as they are.
                        LabelManager.getInstance().addNamed(entity.getPluginId(), extractDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Cache invalid, remove related data
                    FileHelper.deleteRecursively(cacheFile);
                    LabelManager.getInstance().removeName(entity.getPluginId());
                }
            }
        });
    }

    /**
     * Fetches the user's collected games as Android collect shortcuts of type GAME and stores each
     * one AppletFacade does not already hold. A null or failed reply changes nothing. The callback
     * does its work directly, without a ChatCacheManager task.
     */
    public static void syncCollectedApps() {
        AppletFacade.getInstance().requestShortcutList(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message != null && message.isSuccess()) {
                    GameAppletPluginListData pluginData = (GameAppletPluginListData) message;
                    List<GameInfo> gameInfos = pluginData.getGameList();
                    LogUtils.log(TAG + " syncCollectedApp 获取收藏的游戏成功， 数量为" + gameInfos.size());
                    Iterator<GameInfo> iterator = gameInfos.iterator();

                    while (iterator.hasNext()) {
                        GameInfo gameInfo = iterator.next();
                        String appId = gameInfo.getAppId();
                        // Games are matched by app id only, so changed server details for a game
                        // already stored are not saved.
                        if (AppletFacade.getInstance().findApplet(appId) == null) {
                            AppletFacade.getInstance().saveApplet(gameInfo.toEntry("", false));
                        } else {
                            LogUtils.log(TAG + " 已有数据库记录 " + gameInfo.getGameName());
                        }
                    }

                }
            }
        }, ClientType.GAME, DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, 1);
    }

    /**
     * Fetches collected plugins and creates a local record for each one LabelManager lacks. Both
     * the request and the reply handling run in ChatCacheManager tasks.
     */
    public static void syncCollectedPlugins() {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            AppletFacade.getInstance().requestShortcutList(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    if (message != null && message.isSuccess()) {
                        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                            GameAppletPluginListData pluginData = (GameAppletPluginListData) message;
                            List<PluginData> pluginDataList = pluginData.getPluginList();
                            LogUtils.log(TAG + " syncCollectedPlugins 获取收藏的插件成功 数量为" + pluginDataList.size());
                            Iterator<PluginData> iterator = pluginDataList.iterator();

                            while (iterator.hasNext()) {
                                PluginData pd = iterator.next();
                                PluginEntity pluginEntity = LabelManager.getInstance().getItem(pd.getAppId());
                                if (pluginEntity == null) {
                                    // The server MD5 is set on the new record;
                                    // installDownloadedPlugin later compares the downloaded
                                    // package against it.
                                    pluginEntity = pd.toPacket("", false);
                                    pluginEntity.setMd5(pd.getMd5());
                                    LabelManager.getInstance().addItem(pluginEntity);
                                    if (pd.getGameType() == AppType.LOCAL_PLUGIN) {
                                        // Only local plugins start a download, of the resolved app
                                        // URL. Other types just keep the saved record.
                                        DownloadManager.getInstance().createTaskLoaderDefaults(NetUtils.resolveUrl(pd.getAppUrl()), null, null, 0, null, false, false);
                                        LogUtils.log(TAG + " 正在下载插件 " + pd.getPluginName());
                                    } else {
                                        LogUtils.log(TAG + " 无需下载，已保存记录 " + pd.getPluginName());
                                    }
                                } else {
                                    // Plugins already stored are skipped even if the server lists
                                    // a newer version; checkPluginUpdates is the path that records
                                    // newer versions.
                                    LogUtils.log(TAG + " 已有数据库记录 " + pd.getPluginName());
                                }
                            }

                        });
                    }
                }
            }, ClientType.PLUGIN, DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, 1);
        });
    }

    /**
     * Sends two independent requests for applets, one for collect shortcuts and one for
     * recent-usage shortcuts, and writes each non-empty reply to its own preference. The replies
     * may arrive in either order. An empty reply leaves the stored list as it was.
     */
    public static void syncCollectedApplets() {
        AppletFacade.getInstance().requestShortcutList(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message != null && message.isSuccess()) {
                    GameAppletPluginListData appletData = (GameAppletPluginListData) message;
                    List<AppletInfo> appletInfoList = appletData.getAppletList();
                    LogUtils.log(TAG + " syncCollectedApplets 获取收藏的小程序成功 ， 数量为" + appletInfoList.size());
                    if (appletInfoList.size() > 0) {
                        // Only preferences are rewritten. A non-empty list already held in
                        // collectedApps is not replaced, so getCollectedApps keeps returning it
                        // until it is emptied or the user id changes.
                        saveCollectedApps(appletInfoList);
                    }

                }
            }
        }, ClientType.APPLET, DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, 1);
        AppletFacade.getInstance().requestShortcutList(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message != null && message.isSuccess()) {
                    GameAppletPluginListData appletData = (GameAppletPluginListData) message;
                    List<AppletInfo> appletInfoList = appletData.getAppletList();
                    LogUtils.log(TAG + " syncCollectedApplets 获取最近使用小程序成功 ， 数量为" + appletInfoList.size());
                    if (appletInfoList.size() > 0) {
                        saveRecentApps(appletInfoList);
                    }

                }
            }
        }, ClientType.APPLET, DevicePlatform.ANDROID, ShortcutType.RECENT_USAGE, 1);
    }

    /**
     * Switches a plugin record to its pending version once that version's directory exists, and
     * returns the record now in effect. With no pending version code, or when
     * pluginDir/pluginId/newVersionCode/ is missing or lies outside the plugin directory, the
     * input entity is returned unchanged and nothing is stored.
     */
    public static PluginEntity refreshPluginRecord(PluginEntity entity) {
        PluginEntity updated;
        if (StringUtils.isEmpty((CharSequence) entity.getNewVersionCode())) {
            updated = entity;
            LogUtils.log(TAG + " 更新数据库失败  不存在新版本版本号字段");
        } else {
            String newExtractPath = CacheManager.getInstance().getPluginDir() + entity.getPluginId() + File.separator + entity.getNewVersionCode() + File.separator;
            File newExtractDir = new File(newExtractPath);
            if (isInsidePluginDir(newExtractPath) && newExtractDir.exists()) {
                // The new record takes the new-version URL, the new directory and the new version
                // code in place of the old values, stamps the current time, passes true for the
                // boolean argument and the new-version icon last. Id, name, type, icon, sticky
                // time, auth status, size and sort index are carried over.
                PluginEntity newEntity = new PluginEntity(entity.getPluginId(), entity.getPluginName(), entity.getPluginType(), entity.getNewVersionAppUrl(), entity.getIcon(), newExtractPath, entity.getNewVersionCode(), System.currentTimeMillis(), true, entity.getStickyTime(), entity.getAuthStatus(), entity.getPluginSize(), entity.getSortIndex(), entity.getNewVersionIcon());
                LabelManager.getInstance().updateItem(newEntity);
                updated = newEntity;
            } else {
                updated = entity;
                LogUtils.log(TAG + " 更新数据库失败  新版本解压文件夹不存在");
            }
        }
        return updated;
    }

    /**
     * Returns true only when path, after canonical resolution of "..", "." and symbolic links,
     * lies below the plugin directory. The trailing separator added to the base keeps a sibling
     * such as /p/plugins2 from matching /p/plugins, and it also means the plugin directory itself
     * does not count as inside. Example: base /p/plugins/ and path /p/plugins/abc/../../x resolve
     * to /p/x, which fails. Any IOException gives false, which blocks unpacking.
     */
    private static boolean isInsidePluginDir(String path) {
        try {
            String base = new File(CacheManager.getInstance().getPluginDir()).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the app ids from both lists in first-seen order without duplicates; null or empty
     * lists add nothing. Example: [a, b] and [b, c] give [a, b, c]. Each contains check scans the
     * result so far, so the cost grows with the square of the id count.
     */
    public static List<String> mergeAppIds(List<AppletInfo> list1, List<AppletInfo> list2) {
        List<String> result = new ArrayList<>();

        if (list1 != null && !list1.isEmpty()) {
            for (int i = 0; i < list1.size(); i++) {
                String appId = (list1.get(i)).getAppId();
                if (!result.contains(appId)) {
                    result.add(appId);
                }
            }
        }

        if (list2 != null && !list2.isEmpty()) {
            for (int i = 0; i < list2.size(); i++) {
                String appId = (list2.get(i)).getAppId();
                if (!result.contains(appId)) {
                    result.add(appId);
                }
            }
        }

        return result;
    }

    /**
     * Returns the shared recent list itself, not a copy, so callers that modify it change the
     * cache directly. A null or empty list is reread from preferences on every call, so an empty
     * stored list is parsed again each time.
     */
    public static List<AppletInfo> getRecentApps() {
        invalidateStaleCache();
        if (recentApps == null || recentApps.size() <= 0) {
            String cacheStr = AppPreferences.getRecentApplets();
            // The marker is recorded before parsing, so the reloaded list counts as current for
            // this user id.
            cachedUserId = ChatHistoryStore.getInstance().getCurrentUserId();
            recentApps = ApplyRecordParser.parseApplies(cacheStr);
        }
        return recentApps;
    }

    public static void saveRecentApps(List<AppletInfo> list) {
        // The list is serialized inside the posted runnable. It therefore captures the list's
        // contents when the runnable runs, including changes made after this call.
        ThreadUtils.post(() -> AppPreferences.setRecentApplets(AppCacheHelper.serializeApps(list)));
    }

    /**
     * Works like getRecentApps with the collected-applets preference. Both getters write the same
     * cachedUserId, and invalidateStaleCache clears both lists together, so the single marker
     * stays valid for each.
     */
    public static List<AppletInfo> getCollectedApps() {
        invalidateStaleCache();
        if (collectedApps == null || collectedApps.size() <= 0) {
            String cacheStr = AppPreferences.getMyselfApplets();
            cachedUserId = ChatHistoryStore.getInstance().getCurrentUserId();
            collectedApps = ApplyRecordParser.parseApplies(cacheStr);
        }
        return collectedApps;
    }

    public static void saveCollectedApps(List<AppletInfo> list) {
        // Posts the write in the same way as saveRecentApps, with the same late-serialization
        // behaviour.
        ThreadUtils.post(() -> AppPreferences.setMyselfApplets(AppCacheHelper.serializeApps(list)));
    }

    /**
     * Moves the applet to the front of the collected list, or inserts it there, tells the server,
     * and saves. Example: [a, b, c] plus b gives [b, a, c], and a new d gives [d, a, b, c]. The
     * server request is sent even when the applet was already collected.
     */
    public static void addCollectedApp(AppletInfo entity) {
        List<AppletInfo> apps = getCollectedApps();
        AppletInfo existing = findCollectedApp(entity.getAppId());
        if (existing != null) {
            // The old entry is removed from the shared list, so the incoming entity, not the old
            // one, ends up stored.
            apps.remove(existing);
        }

        AppletFacade.getInstance().addShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, entity.getAppId());
        apps.add(0, entity);
        saveCollectedApps(apps);
    }

    public static void removeCollectedApp(AppletInfo entity) {
        removeCollectedAppById(entity.getAppId());
    }

    /**
     * The local entry is removed and saved only when it is found, but the server removal is always
     * sent. An id missing locally is therefore still removed from the server's collect shortcuts.
     */
    public static void removeCollectedAppById(String appId) {
        List<AppletInfo> list = getCollectedApps();
        AppletInfo existing = findCollectedApp(appId);
        if (existing != null) {
            list.remove(existing);
            saveCollectedApps(list);
        }

        AppletFacade.getInstance().removeShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID,
            ShortcutType.COLLECT_TYPE, appId);
    }

    public static void removeRecentApp(AppletInfo entity) {
        removeRecentAppById(entity.getAppId());
    }

    /**
     * Same rule as removeCollectedAppById for the recent list and the recent-usage shortcut type.
     */
    public static void removeRecentAppById(String appId) {
        List<AppletInfo> list = getRecentApps();
        AppletInfo existing = findRecentApp(appId);
        if (existing != null) {
            list.remove(existing);
            saveRecentApps(list);
        }

        AppletFacade.getInstance().removeShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID,
            ShortcutType.RECENT_USAGE, appId);
    }

    /**
     * Removes every matching id locally, then sends one batch removal for all the given ids,
     * matched or not, and saves the list once. The list is saved even when nothing matched.
     */
    public static void removeCollectedApps(List<String> appIds) {
        List<AppletInfo> apps = getCollectedApps();

        // Each id is looked up through findCollectedApp, which scans the same shared list that is
        // being edited.
        for (int i = 0; i < appIds.size(); i++) {
            AppletInfo existing = findCollectedApp(appIds.get(i));
            if (existing != null) {
                apps.remove(existing);
            }
        }

        AppletFacade.getInstance().removeShortcuts(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, appIds);
        saveCollectedApps(apps);
    }

    /**
     * Linear scan that returns the first entry whose app id equals appId. TextUtils.equals treats
     * two nulls as equal, so a null appId matches an entry with a null id.
     */
    public static AppletInfo findCollectedApp(String appId) {
        List<AppletInfo> collectedList = getCollectedApps();

        for (int i = 0; i < collectedList.size(); i++) {
            AppletInfo collected = collectedList.get(i);
            if (TextUtils.equals(collected.getAppId(), appId)) {
                return collected;
            }
        }

        return null;
    }

    /**
     * Same scan over the recent list.
     */
    public static AppletInfo findRecentApp(String appId) {
        List<AppletInfo> recentList = getRecentApps();

        for (int i = 0; i < recentList.size(); i++) {
            AppletInfo recent = recentList.get(i);
            if (TextUtils.equals(recent.getAppId(), appId)) {
                return recent;
            }
        }

        return null;
    }

    /**
     * Removes every recent applet from the server in one batch and empties the list. It reads the
     * recentApps field directly instead of calling getRecentApps. Because an empty list counts as
     * not loaded, a getRecentApps call made before the posted save runs rereads the previous
     * preferences value.
     */
    public static void clearRecentApps() {
        List<String> appIds = new ArrayList<>();
        for (AppletInfo app : recentApps) {
            appIds.add(app.getAppId());
        }

        AppletFacade.getInstance().removeShortcuts(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.RECENT_USAGE, appIds);
        recentApps.clear();
        saveRecentApps(recentApps);
    }

    /**
     * Works like addCollectedApp but stays local: no server shortcut request is sent. Example: [a,
     * b] plus b gives [b, a].
     */
    public static void addRecentApp(AppletInfo entity) {
        List<AppletInfo> apps = getRecentApps();
        AppletInfo existing = findRecentApp(entity.getAppId());
        if (existing != null) {
            apps.remove(existing);
        }

        apps.add(0, entity);
        saveRecentApps(apps);
    }

    /**
     * A null entity gives false rather than an exception.
     */
    public static boolean isCollectedApp(AppletInfo entity) {
        return entity != null && findCollectedApp(entity.getAppId()) != null;
    }

    /**
     * Entries are matched by getId, not getAppId. Matching entries in apps are updated in place.
     * Entries in changedApps with no match in apps are ignored.
     */
    public static boolean updateChangedApps(List<AppletInfo> apps, List<AppletInfo> changedApps) {
        // Example: apps holds x named "Old" and changedApps holds x named "New"; the name is
        // copied in place and true is returned. An id absent from apps yields a null match, which
        // updateAppFields turns into false.
        boolean hasChanges = false;
        for (int i = 0; i < changedApps.size(); i++) {
            AppletInfo newApp = changedApps.get(i);
            // The match is made on getAppId, compared case-sensitively.
            AppletInfo existingApp = findAppById(apps, newApp.getAppId());
            // Every changed entry is processed; the loop does not stop at the first change.
            if (updateAppFields(existingApp, newApp)) {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * Returns the first entry whose app id equals appId under
     * StringUtils.equalsCaseSensitiveNullSafe. It returns null for a null or empty list or when
     * nothing matches.
     */
    private static AppletInfo findAppById(List<AppletInfo> apps, String appId) {
        if (apps != null && !apps.isEmpty()) {
            Iterator<AppletInfo> iterator = apps.iterator();

            AppletInfo vipAppInfo;
            // The do-while ends either when the iterator runs out, returning null, or when an
            // entry matches, leaving that entry in vipAppInfo.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                vipAppInfo = iterator.next();
            } while (!StringUtils.equalsCaseSensitiveNullSafe(vipAppInfo.getAppId(), appId));

            return vipAppInfo;
        } else {
            return null;
        }
    }

    // Copies name, app URL and icon from newApp when they differ; true if anything changed
    private static boolean updateAppFields(AppletInfo existingApp, AppletInfo newApp) {
        // A null on either side returns false and copies nothing.
        if (newApp != null && existingApp != null) {
            boolean changed = false;
            // Each of the three fields is compared and copied separately. Example: the same name
            // and URL but a new icon copy only the icon and still return true.
            if (!StringUtils.equalsCaseSensitiveNullSafe(existingApp.getGameName(), newApp.getGameName())) {
                existingApp.setGameName(newApp.getGameName());
                changed = true;
            }

            if (!StringUtils.equalsCaseSensitiveNullSafe(existingApp.getAppUrl(), newApp.getAppUrl())) {
                existingApp.setAppUrl(newApp.getAppUrl());
                changed = true;
            }

            if (!StringUtils.equalsCaseSensitiveNullSafe(existingApp.getIcon(), newApp.getIcon())) {
                existingApp.setIcon(newApp.getIcon());
                changed = true;
            }

            return changed;
        } else {
            return false;
        }
    }

    /**
     * Turns the list into JSON array text with one object per applet, holding the fields below
     * under GameAppKeys names. The getters later pass this stored text to
     * ApplyRecordParser.parseApplies. A null or empty list gives the text of an empty array.
     */
    public static String serializeApps(List<AppletInfo> list) {
        JsonArray jsonArray = ModelFactory.newArray();
        String result = "";

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                final AppletInfo info = list.get(i);
                JsonObject bundle = ModelFactory.newBundle();
                // Fields whose value is null are left out of the object, not written as null,
                // because putJsonValue skips them.
                putJsonValue(bundle, GameAppKeys.userId, info.getUid());
                putJsonValue(bundle, GameAppKeys.gameName, info.getGameName());
                putJsonValue(bundle, GameAppKeys.gameClassId, info.getGameClassId());
                putJsonValue(bundle, GameAppKeys.gameDescription, info.getGameDescription());
                putJsonValue(bundle, GameAppKeys.icon, info.getIcon());
                putJsonValue(bundle, GameAppKeys.applyTime, info.getApplyTime());
                putJsonValue(bundle, GameAppKeys.status, info.getStatus());
                putJsonValue(bundle, GameAppKeys.applyRemark, info.getApplyRemark());
                putJsonValue(bundle, GameAppKeys.createTime, info.getCreateTime());
                putJsonValue(bundle, GameAppKeys.publishRemark, info.getPublishRemark());
                putJsonValue(bundle, GameAppKeys.auditTime, info.getAuditTime());
                putJsonValue(bundle, GameAppKeys.publishTime, info.getPublishTime());
                putJsonValue(bundle, GameAppKeys.isOpen, info.isOpen());
                putJsonValue(bundle, GameAppKeys.jumpUrl, info.getJumpUrl());
                putJsonValue(bundle, GameAppKeys.installCount, info.getInstallCount());
                putJsonValue(bundle, GameAppKeys.installCountFalse, info.isInstallCountFalse());
                putJsonValue(bundle, GameAppKeys.isDeleted, info.isDeleted());
                putJsonValue(bundle, GameAppKeys.authStatus, info.getAuthStatus());
                putJsonValue(bundle, GameAppKeys.origin, info.getOri());
                putJsonValue(bundle, GameAppKeys.recordId, info.getResourceId());
                putJsonValue(bundle, GameAppKeys.appUrl, info.getAppUrl());
                putJsonValue(bundle, GameAppKeys.remark, info.getRemark());
                putJsonValue(bundle, GameAppKeys.appSize, info.getAppSize());
                putJsonValue(bundle, GameAppKeys.platformStatus, info.getPlatformStatus());
                putJsonValue(bundle, GameAppKeys.version, info.getVersion());
                putJsonValue(bundle, GameAppKeys.checksum, info.getMd5());
                // getGameType() is dereferenced here, so every applet must have a non-null game
                // type.
                putJsonValue(bundle, GameAppKeys.gameTypeCode, info.getGameType().getValue());
                putJsonValue(bundle, GameAppKeys.appOutLink, info.getAppOutLink());
                putJsonValue(bundle, GameAppKeys.gameClass, info.getGameClass());
                putJsonValue(bundle, GameAppKeys.appId, info.getAppId());
                putJsonValue(bundle, GameAppKeys.userName, info.getUnionId());
                putJsonValue(bundle, GameAppKeys.walletStatus, info.getWalletStatus());
                putJsonValue(bundle, GameAppKeys.lookupKey, info.getKey());
                jsonArray.add(bundle);
            }
            result = jsonArray.toString();
        } else {
            result = jsonArray.toString();
        }
        return result;
    }


    // Booleans are stored as 1/0; null values are skipped
    private static void putJsonValue(JsonObject bundle, String key, Object value) {
        // Values that are not Boolean, such as numbers and strings, go to bundle.put unchanged.
        if (value != null) {
            if (value instanceof Boolean) {
                bundle.put(key, Integer.valueOf((Boolean) value ? 1 : 0));
            } else {
                bundle.put(key, value);
            }
        }
    }
}
