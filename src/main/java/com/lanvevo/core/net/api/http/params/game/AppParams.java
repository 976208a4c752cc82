/*
 * Puts the game-info request's app ids under "app", handing getAppIds() to the builder
 * unconverted, unlike the classes that build an array.
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameInfoByIdRequestData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class AppParams {

    public static JsonObject toRequest(final GameInfoByIdRequestData data) {
        return new ModelBuilder()
                .put("app", data.getAppIds())
                .getBundle();
    }
}
