/*
 * Builds the body for a room mute change: the room id under "rid" and the muted value under
 * "essd", in one chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RoomMuteData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RidEssdParams {
    public static JsonObject toRequest(RoomMuteData data) {
        return new ModelBuilder().
                put("rid", data.getRoomId()).
                put("essd", data.getMuted()).
                getBundle();
    }
}
