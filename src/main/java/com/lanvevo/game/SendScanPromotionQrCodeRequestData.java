/*
 * Immutable pair of a hash string and a device platform, both fixed in the constructor; toString
 * prints both for logging, with the hash in single quotes.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class SendScanPromotionQrCodeRequestData {
    private final String hash;
    private final DevicePlatform platform;

    public SendScanPromotionQrCodeRequestData(String hash, DevicePlatform platform) {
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
        return "SendScanPromotionQrCodeRequestData{" +
                "hash='" + hash + '\'' +
                ", platform=" + platform +
                '}';
    }
}
