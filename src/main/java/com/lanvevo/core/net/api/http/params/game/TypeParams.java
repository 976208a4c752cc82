/*
 * Builds a body whose only field, "tp", holds the value of the game entry's enum, read through
 * getEntry().getValue().
 */
package com.lanvevo.core.net.api.http.params.game;

import com.lanvevo.game.GameEntryData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypeParams {
    public static JsonObject toRequest(GameEntryData data) {
        return new ModelBuilder()
                .put("tp", data.getEntry().getValue())
                .getBundle();
    }

}
