/*
 * Builds a body with the platform value under "platform" and the game info's title put under the
 * "page" key, as the builder chain shows.
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameInfoData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PlatformPageParams {
    public static JsonObject toRequest(GameInfoData data) {
        return new ModelBuilder()
                .put("platform", data.getPlatform().getValue())
                .put("page", data.getTitle())
                .getBundle();
    }

}
