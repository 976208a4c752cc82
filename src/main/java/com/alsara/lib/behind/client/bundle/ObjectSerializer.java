/*
 * Encodes an outgoing message as the toString text of a JsonObject, ignoring the session.
 */
package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.session.ValueEncoder;

/**
 * The Class ObjectSerializer.
 */
public final class ObjectSerializer implements ValueEncoder {

    /**
     * {@inheritDoc}
     */
    @Override
    public String encode(final Session session, final Object message) {
        // Callers must pass a non-null JsonObject, or this cast or the toString call throws.
        final JsonObject json = (JsonObject) message;
        return json.toString();
    }

}
