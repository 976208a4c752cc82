/*
 * Pairs a summary text with a device platform; getSummary returns an empty string rather than null
 * when no summary was given.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class GameDetailData {
    private String summary;
    private DevicePlatform platform;

    public GameDetailData(String summary, DevicePlatform platform) {
        this.summary = summary;
        this.platform = platform;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }
}
