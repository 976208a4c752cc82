/*
 * Builds the game banner-list body, which carries one field: the value of the request's platform
 * enum under "platform".
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameBannerListRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PlatformParams {
    public static JsonObject toRequest(final GameBannerListRequestData data) {
        return new ModelBuilder().
                put("platform", data.getPlatform().getValue()).
                getBundle();
    }
}
