/*
 * A US protocol request holding a RecallCursor, turned into the JSON payload by
 * UnreadReferRequestBuilder.
 */
package com.lanvevo.app.us;

import com.lanvevo.chat.model.cursor.RecallCursor;
import com.lanvevo.core.messaging.api.client.request.unread.UnreadReferRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * US request for one private chat, referred by the cursor position.
 */
@ComponentTag(value = "US")
public final class UsTask extends ProtocolRequest {

    private final RecallCursor source;

    public UsTask(RecallCursor source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // A new builder instance for each call; the cursor is passed as stored, with no null check
        // in this class.
        return new UnreadReferRequestBuilder().build(source);
    }
}
