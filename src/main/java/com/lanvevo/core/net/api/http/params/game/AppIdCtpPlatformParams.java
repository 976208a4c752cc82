package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameIdRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AppIdCtpPlatformParams {
    /**
     * Sends the game id under "app_id", together with the shortcut type as "ctp" and the platform
     * value.
     */
    public static JsonObject toRequest(GameIdRequestData data) {
        return new ModelBuilder()
                .put("app_id", data.getGameId())
                .put("ctp", data.getShortcutType().getValue())
                .put("platform", data.getPlatform().getValue())
                .getBundle();
    }

}
