/*
 * Pairs a title with a device platform; getTitle returns an empty string rather than null when no
 * title was given.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class GameInfoData {
    private String title;
    private DevicePlatform platform;

    public GameInfoData(String title, DevicePlatform platform) {
        this.title = title;
        this.platform = platform;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }
}
