/*
 * Wraps a MessageEvent as a protocol request whose JSON payload comes from
 * ForwardRequest.toRequest. The original event is kept and is also readable through getSource.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.lanvevo.core.network.protocol.message.serializer.request.send.ForwardRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "MRCF")
public final class MrcRequest extends ProtocolRequest {

    private final MessageEvent source;

    public MrcRequest(final MessageEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ForwardRequest.toRequest(this.source);
    }

    /**
     * Returns the event this request was built from, the same reference that buildPayload passes
     * to ForwardRequest.
     */
    public MessageEvent getSource() {
        return source;
    }

}
