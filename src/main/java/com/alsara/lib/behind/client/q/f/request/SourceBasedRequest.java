/*
 * Request base whose payload is built by NonceRequestBuilder from the SourceRecord given at
 * construction. A concrete subclass needs a ComponentTag before it can be sent.
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.build.NonceRequestBuilder;
import com.alsara.lib.behind.client.q.f.entity.SourceRecord;

public abstract class SourceBasedRequest extends ProtocolRequest {
    private final SourceRecord source;

    public SourceBasedRequest(final SourceRecord source) {
        this.source = source;
    }

    @Override
    public JsonObject buildPayload() {
        return NonceRequestBuilder.build(source);
    }
}
