/*
 * A request tagged "DLSR" that keeps a TargetEvent and builds its JSON payload from it through
 * BasicReadRequest.toRequest.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request;

import com.lanvevo.core.network.protocol.message.serializer.request.operation.BasicReadRequest;
import com.lanvevo.f.o.a.c.c.b.event.TargetEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "DLSR")
public final class DlsrWrapper extends ProtocolRequest {

    /**
     * Held unchanged from construction so that buildPayload can convert it whenever a payload is
     * asked for, and as often as it is asked.
     */
    private final TargetEvent source;

    public DlsrWrapper(TargetEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return BasicReadRequest.toRequest(source);
    }
}
