/*
 * A request tagged "STP" that keeps a PrivateReadEvent and produces its JSON payload by passing it
 * to RelayedGroupRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.relayed.RelayedGroupRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.PrivateReadEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "STP")
public final class PrivateStpWrapper extends ProtocolRequest {

    private final PrivateReadEvent event;

    public PrivateStpWrapper(PrivateReadEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Each call serializes the same final event again, because this wrapper holds no earlier
        // result and adds nothing to the payload.
        return RelayedGroupRequest.toRequest(event);
    }
}
