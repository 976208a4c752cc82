/*
 * Builds a request body that holds only the room id, sent under the key "rid"; no other field is
 * read.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.RoomIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ResourceIdParams {

    public static JsonObject toRequest(RoomIdData request) {
        return new ModelBuilder().put("rid", request.getRoomId()).getBundle();
    }
}
