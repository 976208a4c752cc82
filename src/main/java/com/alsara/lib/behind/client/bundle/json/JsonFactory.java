package com.alsara.lib.behind.client.bundle.json;

/**
 * Makes and parses bundles; registered through ServiceAccessor.dispatch(JsonFactory) and used by
 * ModelFactory.
 */
public interface JsonFactory {

    /** A new empty bundle, made without the registered factory. */
    static JsonObject newObject() {
        return JsonObjects.empty();
    }

    JsonObject newBundle();

    JsonObject parseBundle(String text) throws BankJsonException;

    JsonArray newArray();

    JsonArray parseArray(String text) throws BankJsonException;
}
