package com.alsara.lib.behind.client.bundle.json;

/**
 * Factory of JSON arrays.
 */
public final class JsonArrays {

    private JsonArrays() {
    }

    /** A new empty array. */
    public static JsonArray empty() {
        return new JsonArray();
    }

    public static JsonArray create() {
        return new JsonArray();
    }
}
