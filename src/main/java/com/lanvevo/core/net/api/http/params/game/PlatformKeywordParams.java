/*
 * Builds a body from game detail data with the platform value under "platform" and the detail's
 * summary, not a keyword getter, under "kw".
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameDetailData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PlatformKeywordParams {
    public static JsonObject toRequest(final GameDetailData data) {
        return new ModelBuilder()
                .put("platform", data.getPlatform().getValue())
                .put("kw", data.getSummary())
                .getBundle();
    }
}
