/*
 * A request tagged "TP" that holds a TimedAckEvent and builds its JSON payload from it with
 * RoutedSecuredRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.routed.RoutedSecuredRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.TimedAckEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "TP")
public final class TimedTpWrapper extends ProtocolRequest {

    private final TimedAckEvent event;

    public TimedTpWrapper(TimedAckEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // The payload is built again on every call from the final event, and this wrapper adds no
        // fields of its own.
        return RoutedSecuredRequest.toRequest(event);
    }
}
