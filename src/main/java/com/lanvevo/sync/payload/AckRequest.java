/*
 * Wraps a read cursor into a request: its cursor value goes under "cs" inside "acich" inside
 * "data", and its id goes under "msuid" at the top level of the returned object.
 */
package com.lanvevo.sync.payload;

import com.lanvevo.chat.model.cursor.ReadCursor;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AckRequest {

    public JsonObject buildAckRequest(ReadCursor readCursor) {
        JsonObject msgRequest = new ModelBuilder().put("cs", readCursor.getCursor()).getBundle();
        JsonObject msgsPayload = new ModelBuilder().put("acich", msgRequest).getBundle();
        return new ModelBuilder().put("msuid", readCursor.getId()).put("data", msgsPayload).getBundle();
    }

}
