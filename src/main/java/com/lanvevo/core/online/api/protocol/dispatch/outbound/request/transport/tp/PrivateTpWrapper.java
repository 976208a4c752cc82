/*
 * A request tagged "TP" that holds a PrivateAckEvent and produces its JSON payload by calling
 * RoutedGroupRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.routed.RoutedGroupRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.PrivateAckEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "TP")
public final class PrivateTpWrapper extends ProtocolRequest {

    private final PrivateAckEvent event;

    public PrivateTpWrapper(PrivateAckEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Each call sends the event held since construction through the serializer again, because
        // this class keeps no earlier result.
        return RoutedGroupRequest.toRequest(event);
    }
}
