/*
 * Builds the game-click report body: the click type under "type", the click id under "id", and the
 * platform value under "platform". The click type is put as returned, without getValue().
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameClickPacketData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypeIdPlatformParams {
    public static JsonObject toRequest(final GameClickPacketData data) {
        return new ModelBuilder().
                put("type", data.getGameClickType()).
                put("id", data.getClickId()).
                put("platform", data.getPlatform().getValue()).
                getBundle();
    }
}
