/*
 * Builds the game recommend-list body from platform and page, and adds the keyword under "gn" only
 * when one is set.
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameRecommendListRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class PlatformPageGnParams {
    public static JsonObject toRequest(GameRecommendListRequestData data) {
        final ModelBuilder modelBuilder = new ModelBuilder()
                .put("platform", data.getPlatform().getValue())
                .put("page", data.getPage());
        // A keyword that StringUtils.isEmpty reports as empty leaves "gn" out of the body entirely
        // instead of sending a blank value.
        if (!StringUtils.isEmpty(data.getKeyword())) {
            modelBuilder.put("gn", data.getKeyword());
        }
        return modelBuilder.getBundle();
    }

}
