/*
 * A request tagged "RDLG" that keeps a ResultTargetEvent and turns it into its JSON payload
 * through BasicMessageRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room;

import com.lanvevo.core.network.protocol.message.serializer.request.operation.BasicMessageRequest;
import com.lanvevo.f.o.a.c.c.b.event.target.ResultTargetEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "RDLG")
public final class RoomDialogWrapper extends ProtocolRequest {

    private final ResultTargetEvent event;

    public RoomDialogWrapper(ResultTargetEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Conversion is left entirely to the serializer, and it runs again on every call because
        // this class stores no payload.
        return BasicMessageRequest.toRequest(event);
    }
}
