/*
 * Wraps a ForwardInfo as a protocol request whose JSON payload is produced by
 * ForwardSingleRequestBuilder from the stored value when buildPayload is called.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.search;

import com.lanvevo.f.o.a.c.c.b.event.ForwardInfo;
import com.lanvevo.core.messaging.api.client.request.message.forward.ForwardSingleRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * The "SRACK" tag differs from the "SRREP" and "SRREQ" tags of the other search requests.
 */
@ComponentTag(value = "SRACK")
public final class SearchRackRequest extends ProtocolRequest {

    private final ForwardInfo source;

    public SearchRackRequest(final ForwardInfo source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ForwardSingleRequestBuilder.build(this.source);
    }
}
