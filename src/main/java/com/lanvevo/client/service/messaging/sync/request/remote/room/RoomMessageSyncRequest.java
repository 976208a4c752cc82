/*
 * Wraps a PresenceEvent as a protocol request whose JSON payload comes from
 * UnreadCountRequestBuilder, applied to the stored event.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.room;

import com.lanvevo.framework.core.app.chat.cache.entity.presence.PresenceEvent;
import com.lanvevo.core.messaging.api.client.request.unread.UnreadCountRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "RMSL")
public final class RoomMessageSyncRequest extends ProtocolRequest {

    private final PresenceEvent source;

    public RoomMessageSyncRequest(final PresenceEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Builds the payload anew on every call; nothing is cached between calls, and the event
        // reference never changes after construction.
        return UnreadCountRequestBuilder.build(this.source);
    }


}
