/*
 * Request for game data by app id that carries a device platform, a list of app ids and a
 * ShortcutType. One constructor wraps a single id in a new one-element list, while the other keeps
 * the caller's list. getAppIds returns an empty list instead when the stored list is null.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求Games数据
 */

public class GameAppIdsRequestData {
    private final DevicePlatform platform;
    private final List<String> appIds;
    private final ShortcutType shortcutType;

    /**
     * 请求单个appId对应的数据
     * */
    public GameAppIdsRequestData(DevicePlatform platform, String appId, ShortcutType shortcutType) {
        this.platform = platform;
        // The list is a fresh ArrayList, so the single-id form owns its list; a null appId still
        // gives a list of size one.
        appIds = new ArrayList<>();
        appIds.add(appId);
        this.shortcutType = shortcutType;
    }

    /**
     * 请求appIds对应的数据
     * */
    public GameAppIdsRequestData(DevicePlatform platform, List<String> appIds, ShortcutType shortcutType) {
        this.platform = platform;
        this.appIds = appIds;
        this.shortcutType = shortcutType;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public List<String> getAppIds() {
        return appIds == null ? new ArrayList<String>() : appIds;
    }

    public ShortcutType getShortcutType() {
        return shortcutType;
    }
}
