/*
 * A request tagged "STP" that keeps a GroupReadEvent and builds its JSON payload by passing it to
 * RelayedPrivateRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.stp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.relayed.RelayedPrivateRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.GroupReadEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "STP")
public final class GroupStpWrapper extends ProtocolRequest {

    private final GroupReadEvent event;

    public GroupStpWrapper(GroupReadEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // No payload is cached in this class, so each call goes to the serializer again with the
        // event given at construction.
        return RelayedPrivateRequest.toRequest(event);
    }
}
