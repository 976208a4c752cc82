/*
 * Builds the game-search body, whose only field is the search keyword under "kw"; the keyword is
 * passed as given, with no empty check.
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameSearchListRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class KeywordParams {
    public static JsonObject toRequest(GameSearchListRequestData data) {
        return new ModelBuilder().
                put("kw", data.getKeyword()).
                getBundle();
    }
}
