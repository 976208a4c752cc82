package com.lanvevo.protocol.decode;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.packet.Payload;

/**
 * The content of a received message as EnvelopeDecoder hands it on: the message bundle itself.
 */
public final class BundlePayload implements Payload {
    private final JsonObject bundle;

    public BundlePayload(JsonObject bundle) {
        this.bundle = bundle;
    }

    public JsonObject getBundle() {
        return bundle;
    }
}
