package com.alsara.lib.behind.client.request.payload.common;

import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The payload of a request that carries no parameters.
 */
public final class EmptyPayload {

    private EmptyPayload() {
    }

    public static JsonObject buildEmpty() {
        return ModelFactory.newBundle();
    }
}
