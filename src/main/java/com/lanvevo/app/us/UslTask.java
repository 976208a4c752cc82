/*
 * A USL protocol request holding an IdentifiedEntity, from which UnreadUserRequestBuilder's static
 * build makes the JSON payload.
 */
package com.lanvevo.app.us;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;
import com.lanvevo.core.messaging.api.client.request.unread.UnreadUserRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * USL request for the user's sessions; the payload holds only msuid.
 */
@ComponentTag(value = "USL")
public final class UslTask extends ProtocolRequest {

    /**
     * Kept from the constructor and only read by buildPayload; a null entity passes straight to
     * the builder.
     */
    private final IdentifiedEntity source;

    public UslTask(IdentifiedEntity source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return UnreadUserRequestBuilder.build(source);
    }
}
