/*
 * Protocol request tagged GRCDB whose payload has a single field, msuid, holding the id of the
 * given entity.
 */
package com.alsara.corefeatures.sync.request;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "GRCDB")
public final class GrcdbRequest extends ProtocolRequest {

    private final IdentifiedEntity message;

    public GrcdbRequest(IdentifiedEntity message) {
        this.message = message;
    }

    @Override
    protected JsonObject buildPayload() {
        // The id is read when the payload is built, not when the request is constructed.
        return new ModelBuilder()
                .put("msuid", message.getId())
                .getBundle();
    }
}
