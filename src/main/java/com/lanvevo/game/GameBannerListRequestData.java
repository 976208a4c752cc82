package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

/**
 * Banner list request; platform stays null until the setter is called.
 */
public class GameBannerListRequestData {

    private DevicePlatform platform;

    public DevicePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(DevicePlatform platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Platform is printed as-is, so an unset platform shows as null.
        return "GameBannerListRequestData{" +
                "platform=" + platform +
                '}';
    }
}
