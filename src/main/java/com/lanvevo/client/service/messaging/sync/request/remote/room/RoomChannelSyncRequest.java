/*
 * Wraps a ChatTypeEvent as a protocol request whose JSON payload is produced by
 * ReferralMessageRequest.toRequest from the stored event.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.room;

import com.lanvevo.f.o.a.c.c.b.event.ChatTypeEvent;
import com.lanvevo.core.network.protocol.message.serializer.request.send.ReferralMessageRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "RCSL")
public final class RoomChannelSyncRequest extends ProtocolRequest {

    /**
     * Final and assigned once in the constructor, so every payload built by this request comes
     * from the same event.
     */
    private final ChatTypeEvent source;

    public RoomChannelSyncRequest(final ChatTypeEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ReferralMessageRequest.toRequest(this.source);
    }


}
