/*
 * A request tagged "STP" that stores a TimedReadEvent and converts it into its JSON payload with
 * RelayedSecuredRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.relayed.RelayedSecuredRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.TimedReadEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "STP")
public final class TimedStpWrapper extends ProtocolRequest {

    private final TimedReadEvent event;

    public TimedStpWrapper(TimedReadEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // The whole payload comes from the serializer, and it is built again on every call from
        // the event held since construction.
        return RelayedSecuredRequest.toRequest(event);
    }
}
