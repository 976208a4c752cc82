/*
 * Builds the body for resolving a game from a QR code: the packet's hash under "hash" and the
 * platform enum's value under "platform".
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameIdByQrCodePacketData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class HashPlatformParams {
    public static JsonObject toRequest(GameIdByQrCodePacketData data) {
        return new ModelBuilder()
                .put("hash", data.getHash())
                .put("platform", data.getPlatform().getValue())
                .getBundle();
    }
}
