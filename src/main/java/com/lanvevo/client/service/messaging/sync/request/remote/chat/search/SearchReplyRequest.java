/*
 * Wraps a ForwardSecuredInfo as a protocol request whose JSON payload comes from
 * ForwardSecuredRequestBuilder, applied to the stored value.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.search;

import com.lanvevo.f.o.a.c.c.b.event.ForwardSecuredInfo;
import com.lanvevo.core.messaging.api.client.request.message.forward.ForwardSecuredRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "SRREP")
public final class SearchReplyRequest extends ProtocolRequest {

    /**
     * Set only in the constructor and never reassigned, so each payload is built from the same
     * ForwardSecuredInfo object.
     */
    private final ForwardSecuredInfo source;

    public SearchReplyRequest(final ForwardSecuredInfo source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return ForwardSecuredRequestBuilder.build(this.source);
    }


}
