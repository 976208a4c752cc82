package com.alsara.lib.behind.client.bundle.json;

/**
 * The empty bundles of JsonObjects under the name the message codecs use.
 */
public final class EmptyJsonObject {

    private EmptyJsonObject() {
    }

    public static JsonObject empty() {
        return JsonObjects.empty();
    }
}
