/*
 * Maps a discovery recommend-list request to its JSON body: the open-app type's value under "type"
 * and the page under "page", in one builder chain.
 */
package com.lanvevo.core.net.api.http.params.discovery;

import com.lanvevo.discovery.DiscoveryRecommendListRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypePageParams {
    public static JsonObject toRequest(final DiscoveryRecommendListRequestData data) {
        return new ModelBuilder().
                put("type", data.getOpenAppType().getValue()).
                put("page", data.getPage()).
                getBundle();
    }
}
