/*
 * Turns the request's list of app ids into a JSON array sent under "app_ids", the only field of
 * the body.
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.AppIdListData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AppIdListParams {
    public static JsonObject toRequest(AppIdListData data) {
        JsonArray appIds = ModelFactory.newArray();
        // Copies by index in list order, so the array keeps the caller's order; an empty list
        // still yields an empty array, which is sent.
        for (int i = 0; i < data.getAppIds().size(); i++) {
            appIds.add(data.getAppIds().get(i));
        }
        return new ModelBuilder().
                put("app_ids", appIds).
                getBundle();
    }
}
