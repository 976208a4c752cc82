/*
 * Immutable record of a game click that holds an int click type, the device platform and a click
 * id string; toString prints all three fields, with the click id in single quotes.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class GameClickPacketData {
    /**
     * The click type is stored as a raw int, and no range is checked here.
     */
    private final int gameClickType;
    private final DevicePlatform platform;
    private final String clickId;

    public GameClickPacketData(int gameClickType, DevicePlatform platform, String clickId) {
        this.gameClickType = gameClickType;
        this.platform = platform;
        this.clickId = clickId;
    }

    public int getGameClickType() {
        return gameClickType;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public String getClickId() {
        return clickId;
    }

    @Override
    public String toString() {
        return "CxHttpOutboundGameAddClickPacketData{" +
                "gameClickType=" + gameClickType +
                ", platform=" + platform +
                ", clickId='" + clickId + '\'' +
                '}';
    }
}
