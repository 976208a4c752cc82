package com.alsara.lib.behind.client.bundle.json.impl;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The JsonFactory that the app registers at startup (ServiceAccessor.dispatch(JsonFactory)), so
 * that ModelFactory, ModelBuilder and the readers can make and parse bundles.
 */
public class JsonFactoryImpl implements JsonFactory {

    @Override
    public JsonObject newBundle() {
        return new JsonObjectImpl();
    }

    @Override
    public JsonObject parseBundle(final String text) throws BankJsonException {
        return JsonObject.parse(text);
    }

    @Override
    public JsonArray newArray() {
        return new JsonArrayImpl();
    }

    @Override
    public JsonArray parseArray(final String text) throws BankJsonException {
        return JsonArray.parse(text);
    }
}
