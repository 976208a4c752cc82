/*
 * Maps raw string maps describing plugins to PluginEntity objects, and converts string lists to
 * and from JSON array text. parsePlugin reads each column by key and builds the entity from the
 * core fields. It then sets the new-version, off-shelf and md values through setters. parsePlugins
 * applies parsePlugin to a list, logging and dropping any entry that throws. auth_status is stored
 * as JSON array text: splitStringList turns it back into a list, and joinStrings produces that
 * format from a list.
 */
package com.lanvevo.data.parser;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.settings.MapReader;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插件信息解析工具。
 */
public class PluginParser {
    public static PluginEntity parsePlugin(Map<String, String> data) {
        String uuid = MapReader.decode(MapReader.getString(data, "plugin_id"));
        String displayName = MapReader.decode(MapReader.getString(data, "plugin_name"));
        AppType type = AppType.from(MapReader.getInt(data, "plugin_type"));
        String destination = MapReader.decode(MapReader.getString(data, "jump_url"));
        String downloadUrl = MapReader.decode(MapReader.getString(data, "app_url"));
        String path = MapReader.decode(MapReader.getString(data, "unzip_folder"));
        String version = MapReader.decode(MapReader.getString(data, "version"));
        long downloadedAt = MapReader.getLong(data, "download_time");
        boolean downloaded = MapReader.getFlag(data, "is_download");
        long stickyAt = MapReader.getLong(data, "sticky_time");
        long size = MapReader.getLong(data, "plugin_size");
        int sortIndex = MapReader.getInt(data, "sort_index");
        // auth_status is not decoded before parsing and is read as JSON array text; for example
        // ["a","b"] gives a two-element list. If parseArray fails, authStatus is an empty list and
        // the plugin is still built.
        List<String> authStatus = splitStringList(MapReader.getString(data, "auth_status"));
        String icon = MapReader.decode(MapReader.getString(data, "icon"));
        String newVersionCode = MapReader.decode(MapReader.getString(data, "new_version_code"));
        String newVersionDownloadUrl = MapReader.decode(MapReader.getString(data, "new_version_app_url"));
        String newVersionIconUrl = MapReader.decode(MapReader.getString(data, "new_version_icon"));
        String md = MapReader.decode(MapReader.getString(data, "md"));
        boolean newVersionDownolad = MapReader.getFlag(data, "is_new_version_download");
        boolean newVersionIsForceUpdate = MapReader.getFlag(data, "is_new_version_force_update");
        boolean offShelf = MapReader.getFlag(data, "is_off_shelf");

        // The constructor takes downloadUrl before destination, the reverse of the order in which
        // they are read. Both are Strings, so swapping them would still compile but store each URL
        // in the wrong field.
        PluginEntity plugin = new PluginEntity(uuid, displayName, type, downloadUrl, destination, path, version
                , downloadedAt, downloaded, stickyAt, authStatus, size, sortIndex, icon);
        plugin.setNewVersionCode(newVersionCode);
        plugin.setNewVersionAppUrl(newVersionDownloadUrl);
        plugin.setNewVersionIcon(newVersionIconUrl);
        plugin.setNewVersionDownload(newVersionDownolad);
        plugin.setNewVersionForceUpdate(newVersionIsForceUpdate);
        plugin.setOffShelf(offShelf);
        plugin.setMd5(md);
        return plugin;
    }

    public static ImmutableList<PluginEntity> parsePlugins(List<Map<String, String>> datas) {
        ImmutableList.Builder<PluginEntity> pkgs = ImmutableList.builder();
        for (Map<String, String> data : datas) {
            try {
                pkgs.add(parsePlugin(data));
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        return pkgs.build();
    }

    /**
     * 将字符串列表序列化为 JSON 数组文本。
     */
    public static String joinStrings(List<String> src) {
        JsonArray array = ModelFactory.newArray();
        // Items are appended in list order, which is the same index order splitStringList uses to
        // read them back.
        for (int i = 0; i < src.size(); i++) {
            array.put(src.get(i));
        }
        return array.toString();
    }

    /**
     * 将 JSON 数组文本解析为字符串列表，解析失败时返回已读取的部分。
     */
    public static List<String> splitStringList(String src) {
        List<String> strings = new ArrayList<>();
        try {
            JsonArray array = ModelFactory.parseArray(src);
            for (int i = 0; i < array.length(); i++) {
                // Each element is cast to String, so the stored array's elements are expected to
                // be JSON strings.
                String item = (String) array.get(i);
                strings.add(item);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return strings;
    }
}
