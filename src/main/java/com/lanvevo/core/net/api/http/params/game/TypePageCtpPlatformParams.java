/*
 * Builds the paged game-list body from four fields: the query enum's value as "type", the page as
 * "page", the scope enum's value as "ctp", and the platform value as "platform".
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GamePagingRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypePageCtpPlatformParams {
    public static JsonObject toRequest(final GamePagingRequestData data) {
        return new ModelBuilder().
                put("type", data.getQuery().getValue()).
                put("page", data.getPage()).
                put("ctp", data.getScope().getValue()).
                put("platform", data.getPlatform().getValue()).
                getBundle();
    }
}
