/*
 * An HM protocol request that carries a ParentedEvent and turns it into its JSON payload through
 * PendingMsgRequest.
 */
package com.lanvevo.app.hm;

import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.lanvevo.sync.payload.PendingMsgRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for one user's pending messages, newest first.
 */
@ComponentTag(value = "HM")
public final class HmEighthTask extends ProtocolRequest {

    private final ParentedEvent source;

    public HmEighthTask(ParentedEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // A new builder is made on each call, and the event is passed as stored, with no null
        // check here.
        return new PendingMsgRequest().buildRequest(source);
    }
}
