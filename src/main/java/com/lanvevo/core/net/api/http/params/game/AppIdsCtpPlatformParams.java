package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameAppIdsRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AppIdsCtpPlatformParams {
    /**
     * Sends the app ids as an array under "app_ids"; "ctp" is filled from the shortcut type and
     * "platform" from the platform value.
     */
    public static JsonObject toRequest(GameAppIdsRequestData data) {
        JsonArray appIds = ModelFactory.newArray();
        for (int i = 0; i < data.getAppIds().size(); i++) {
            appIds.add(data.getAppIds().get(i));
        }
        return new ModelBuilder().
                put("app_ids", appIds).
                put("ctp", data.getShortcutType().getValue()).
                put("platform", data.getPlatform().getValue()).
                getBundle();
    }
}
