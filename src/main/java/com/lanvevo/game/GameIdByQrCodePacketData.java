/*
 * Immutable pair of a hash string and a device platform, both fixed in the constructor; toString
 * prints both with the hash in single quotes, so a null hash prints as null.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class GameIdByQrCodePacketData {
    private final String hash;
    private final DevicePlatform platform;

    public GameIdByQrCodePacketData(String hash, DevicePlatform platform) {
        this.hash = hash;
        this.platform = platform;
    }

    public String getHash() {
        return hash;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "CxHttpOutboundGetGameIdByQrCodePacketData{" +
                "hash='" + hash + '\'' +
                ", platform=" + platform +
                '}';
    }
}
