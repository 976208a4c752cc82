/*
 * Wraps a ForwardPrivateInfo as a protocol request whose JSON payload is produced by
 * ForwardPrivateRequestBuilder.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.search;

import com.lanvevo.f.o.a.c.c.b.event.ForwardPrivateInfo;
import com.lanvevo.core.messaging.api.client.request.message.forward.ForwardPrivateRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "SRREQ")
public final class SearchRequest extends ProtocolRequest {

    private final ForwardPrivateInfo source;

    public SearchRequest(final ForwardPrivateInfo source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // The builder runs on every call, with no caching, using the final field captured at
        // construction.
        return ForwardPrivateRequestBuilder.build(this.source);
    }


}
