/*
 * Mirrors AckRequest for a delete cursor: its cursor value goes under "cs" inside "uich" inside
 * "data", and its id goes under "msuid" at the top level.
 */
package com.lanvevo.sync.payload;

import com.lanvevo.chat.model.cursor.DeleteCursor;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UnreadIchRequest {

    public JsonObject buildUnreadRequest(DeleteCursor deleteCursor) {
        JsonObject msgRequest = new ModelBuilder().put("cs", deleteCursor.getCursor()).getBundle();
        JsonObject msgsPayload = new ModelBuilder().put("uich", msgRequest).getBundle();
        return new ModelBuilder().put("msuid", deleteCursor.getId()).put("data", msgsPayload).getBundle();
    }

}
