/*
 * Sends a StatusEntity under the "SS" key. Each buildPayload call uses a fresh
 * ProfileRequestBuilder, so repeated toMessage calls rebuild the payload from the same stored
 * entity.
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.build.ProfileRequestBuilder;
import com.alsara.lib.behind.client.q.f.entity.StatusEntity;

/**
 * A status request built from a {@link StatusEntity}.
 */
@ComponentTag(value = "SS")
public final class StatusRequest extends ProtocolRequest {
    private final StatusEntity status;

    public StatusRequest(final StatusEntity status) {
        this.status = status;
    }

    @Override
    protected JsonObject buildPayload() {
        return new ProfileRequestBuilder().build(status);
    }
}
