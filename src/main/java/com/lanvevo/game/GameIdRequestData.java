/*
 * Immutable request that carries a device platform, a game id and a ShortcutType, all fixed in the
 * constructor.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;

/**
 * 请求Games数据
 */

public class GameIdRequestData {
    private final DevicePlatform platform;
    private final String gameId;
    private final ShortcutType shortcutType;

    public GameIdRequestData(DevicePlatform platform, String gameId, ShortcutType shortcutType) {
        this.platform = platform;
        this.gameId = gameId;
        this.shortcutType = shortcutType;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }



    /**
     * A null id is reported as an empty string, so callers can build request text without a null
     * check, while the stored field itself stays null.
     */
    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    public ShortcutType getShortcutType() {
        return shortcutType;
    }
}
