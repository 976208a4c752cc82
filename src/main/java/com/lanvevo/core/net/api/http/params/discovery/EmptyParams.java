/*
 * Builds the request body for calls that send no fields, taken straight from a fresh ModelBuilder.
 */
package com.lanvevo.core.net.api.http.params.discovery;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class EmptyParams {
    public static JsonObject toRequest() {
        return new ModelBuilder().getBundle();
    }
}
