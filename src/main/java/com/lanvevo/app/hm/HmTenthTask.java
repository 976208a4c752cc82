/*
 * An HM protocol request that keeps a DeleteCursor and builds its JSON payload from it through
 * UnreadIchRequest.
 */
package com.lanvevo.app.hm;

import com.lanvevo.chat.model.cursor.DeleteCursor;
import com.lanvevo.sync.payload.UnreadIchRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for the unread section from the given cursor (data.uich).
 */
@ComponentTag(value = "HM")
public final class HmTenthTask extends ProtocolRequest {

    private final DeleteCursor source;

    public HmTenthTask(DeleteCursor source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // The cursor goes to a newly made builder each time; no null check happens here.
        return new UnreadIchRequest().buildUnreadRequest(source);
    }
}
