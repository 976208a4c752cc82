/*
 * Turns raw string maps describing downloaded app packages into CachedGame objects.
 * parseAppPackages calls parseAppPackage on each map in order. Any exception from a single entry
 * is logged and that entry is dropped, so the returned immutable list can be shorter than the
 * input. Each column is read by key through MapReader; most text columns also pass through
 * MapReader.decode.
 */
package com.lanvevo.data.parser;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.core.data.game.cache.GameExtraInfo;
import com.lanvevo.storage.settings.GameSettings;
import com.alsara.lib.behind.client.settings.MapReader;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 小程序包信息解析工具。
 */
public final class AppPackageParser {
    public static CachedGame parseAppPackage(Map<String, String> data) {
        String appId = MapReader.decode(MapReader.getString(data, "app_id"));
        String appUrl = MapReader.decode(MapReader.getString(data, "app_url"));
        String path = MapReader.decode(MapReader.getString(data, "unzip_folder"));
        String version = MapReader.decode(MapReader.getString(data, "version"));
        long downloadedAt = MapReader.getLong(data, "download_time");
        boolean downloaded = MapReader.getFlag(data, "is_download");
        long stickyAt = MapReader.getLong(data, "sticky_time");
        int authStatus = MapReader.getInt(data, "auth_status");
        String icon = MapReader.decode(MapReader.getString(data, "icon"));
        String settingsText = MapReader.decode(MapReader.getString(data, "json_content"));
        // The decoded json_content text becomes the GameExtraInfo. Any exception thrown while
        // loading it leaves parseAppPackage, and parseAppPackages then skips the entry.
        GameExtraInfo settings = GameSettings.load(settingsText);

        return new CachedGame(appId, appUrl, path, version, downloadedAt, downloaded, stickyAt, authStatus, icon, settings);
    }

    public static ImmutableList<CachedGame> parseAppPackages(List<Map<String, String>> datas) {
        ImmutableList.Builder<CachedGame> pkgs = ImmutableList.builder();
        for (Map<String, String> data : datas) {
            try {
                pkgs.add(parseAppPackage(data));
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        return pkgs.build();
    }
}
