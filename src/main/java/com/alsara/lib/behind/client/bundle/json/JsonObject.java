package com.alsara.lib.behind.client.bundle.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bundle: a JSON object kept as ordered keys and values. Values are String, Number, Boolean,
 * JsonObject, JsonArray or JSONObject.NULL.
 */
public class JsonObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonObject() {
        super();
    }

    /**
     * Parses the text of a JSON object.
     *
     * @throws BankJsonException if the text is not a JSON object
     */
    public static JsonObject parse(final String text) {
        final Object value = JsonValues.parse(text);
        if (!(value instanceof JsonObject)) {
            throw new BankJsonException("Not a JSON object: " + text);
        }
        return (JsonObject) value;
    }

    /** Puts the value; a null value removes the key. */
    public JsonObject put(final String key, final Object value) {
        if (value == null) {
            values.remove(key);
        }
        else {
            values.put(key, value);
        }
        return this;
    }

    public JsonObject putString(final String key, final String value) {
        return put(key, value);
    }

    public JsonObject putObject(final String key, final Object value) {
        return put(key, value);
    }

    public boolean has(final String key) {
        return values.containsKey(key);
    }

    public boolean containsKey(final String key) {
        return has(key);
    }

    public boolean hasKey(final String key) {
        return has(key);
    }

    public Object get(final String key) {
        if (!has(key)) {
            throw new BankJsonException("No value for " + key);
        }
        return values.get(key);
    }

    /** The value as text; numbers and booleans are turned into their text. */
    public String getString(final String key) {
        return JsonValues.asString(get(key));
    }

    /** The value as text, or "" when the key is missing or null. */
    public String optString(final String key) {
        final Object value = values.get(key);
        return value == null || value == JSONObject.NULL ? "" : JsonValues.asString(value);
    }

    /** The object under the key; null when the value is JSON null. */
    public JsonObject getBundle(final String key) {
        final Object value = get(key);
        if (value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JsonObject)) {
            throw new BankJsonException("Value for " + key + " is not a JSON object");
        }
        return (JsonObject) value;
    }

    public JsonObject getObject(final String key) {
        return getBundle(key);
    }

    public JsonObject getJsonObject(final String key) {
        return getBundle(key);
    }

    public JsonObject getRecord(final String key) {
        return getBundle(key);
    }

    /** The object under the key, or null when the key is missing or holds no object. */
    public JsonObject optObject(final String key) {
        final Object value = values.get(key);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    /** The array under the key; null when the value is JSON null. */
    public JsonArray getArray(final String key) {
        final Object value = get(key);
        if (value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JsonArray)) {
            throw new BankJsonException("Value for " + key + " is not a JSON array");
        }
        return (JsonArray) value;
    }

    public JsonArray getJsonArray(final String key) {
        return getArray(key);
    }

    public Iterator<String> keys() {
        return values.keySet().iterator();
    }

    public int size() {
        return values.size();
    }

    public int length() {
        return size();
    }

    /** True for an empty bundle, as the readers hand out for a missing one. */
    public boolean isNull() {
        return values.isEmpty();
    }

    JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            for (final Map.Entry<String, Object> entry : values.entrySet()) {
                json.put(entry.getKey(), JsonValues.unwrap(entry.getValue()));
            }
        }
        catch (final JSONException ex) {
            throw new BankJsonException(ex);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
