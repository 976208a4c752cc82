/*
 * Converts between org.json values and the bundle model. parse and wrap turn text or org.json
 * trees into JsonObject and JsonArray, recursing into each nested container, and unwrap turns them
 * back so toJson can write text.
 */
package com.alsara.lib.behind.client.bundle.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converts between the bundle model (JsonObject, JsonArray) and org.json for parsing and text.
 */
final class JsonValues {

    private JsonValues() {
    }

    static Object parse(final String text) {
        try {
            return wrap(new JSONTokener(text).nextValue());
        }
        catch (final JSONException ex) {
            // Tokenizer errors surface as BankJsonException, the only error type the bundle layer
            // throws.
            throw new BankJsonException(ex);
        }
    }

    /** org.json values to bundle values; JSON null stays JSONObject.NULL. */
    static Object wrap(final Object value) {
        if (value instanceof JSONObject) {
            final JSONObject json = (JSONObject) value;
            final JsonObject bundle = new JsonObject();
            for (final java.util.Iterator<String> it = json.keys(); it.hasNext();) {
                final String key = it.next();
                // Nested values are wrapped first, so a bundle never holds a raw JSONObject or
                // JSONArray.
                bundle.put(key, wrap(json.opt(key)));
            }
            return bundle;
        }
        if (value instanceof JSONArray) {
            final JSONArray json = (JSONArray) value;
            final JsonArray array = new JsonArray();
            for (int i = 0; i < json.length(); i++) {
                array.add(wrap(json.opt(i)));
            }
            return array;
        }
        // Java null becomes JSONObject.NULL because JsonObject.put drops a key whose value is
        // null.
        return value == null ? JSONObject.NULL : value;
    }

    /** Bundle values to org.json values, for writing text. */
    static Object unwrap(final Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).toJson();
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).toJson();
        }
        return value;
    }

    static String asString(final Object value) {
        // Non-strings go through String.valueOf, so Integer 42 gives "42" and JSONObject.NULL
        // gives "null".
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
