/*
 * A request tagged "TP" that holds a GroupAckEvent and turns it into its JSON payload with
 * RoutedPrivateRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.transport.tp;

import com.lanvevo.core.network.protocol.message.serializer.request.status.routed.RoutedPrivateRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.GroupAckEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "TP")
public final class GroupTpWrapper extends ProtocolRequest {

    private final GroupAckEvent event;

    public GroupTpWrapper(GroupAckEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Nothing is cached, so each call passes the same stored event to the serializer and
        // returns whatever JsonObject comes back.
        return RoutedPrivateRequest.toRequest(event);
    }
}
