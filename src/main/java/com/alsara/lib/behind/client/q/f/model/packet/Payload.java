package com.alsara.lib.behind.client.q.f.model.packet;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The content an Envelope carries.
 */
public interface Payload {

    /** The received message bundle the content was decoded from. */
    JsonObject getBundle();
}
