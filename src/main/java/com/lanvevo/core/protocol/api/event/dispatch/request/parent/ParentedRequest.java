package com.lanvevo.core.protocol.api.event.dispatch.request.parent;

import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.lanvevo.sync.payload.NewToOldConversationRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for one room's messages, newest first; the room counterpart of the private
 * pending-message request.
 */
@ComponentTag(value = "HM")
public final class ParentedRequest extends ProtocolRequest {

    private final ParentedEvent source;

    public ParentedRequest(ParentedEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return new NewToOldConversationRequest().buildRequest(source);
    }
}
