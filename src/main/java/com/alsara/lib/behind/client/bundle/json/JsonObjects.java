package com.alsara.lib.behind.client.bundle.json;

/**
 * Factory of bundles.
 */
public final class JsonObjects {

    private JsonObjects() {
    }

    /** A new empty bundle, separate from every other. */
    public static JsonObject empty() {
        return new JsonObject();
    }
}
