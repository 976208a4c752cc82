package com.alsara.lib.behind.client.bundle.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON array of bundle values (String, Number, Boolean, JsonObject, JsonArray or
 * JSONObject.NULL).
 */
public class JsonArray {

    private final List<Object> items = new ArrayList<>();

    public JsonArray() {
        super();
    }

    /**
     * Parses the text of a JSON array.
     *
     * @throws BankJsonException if the text is not a JSON array
     */
    public static JsonArray parse(final String text) {
        final Object value = JsonValues.parse(text);
        if (!(value instanceof JsonArray)) {
            throw new BankJsonException("Not a JSON array: " + text);
        }
        return (JsonArray) value;
    }

    public JsonArray add(final Object value) {
        items.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    public JsonArray put(final Object value) {
        return add(value);
    }

    /** The item at the index, as the type the caller takes it. */
    @SuppressWarnings("unchecked")
    public <T> T get(final int index) {
        if (index < 0 || index >= items.size()) {
            throw new BankJsonException("Index " + index + " out of range [0.." + items.size() + ")");
        }
        return (T) items.get(index);
    }

    public String getString(final int index) {
        return JsonValues.asString(get(index));
    }

    /** The object at the index; null when the item is JSON null. */
    public JsonObject getBundle(final int index) {
        final Object value = get(index);
        if (value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JsonObject)) {
            throw new BankJsonException("Item " + index + " is not a JSON object");
        }
        return (JsonObject) value;
    }

    public JsonObject getObject(final int index) {
        return getBundle(index);
    }

    public JsonObject getJsonObject(final int index) {
        return getBundle(index);
    }

    public int size() {
        return items.size();
    }

    public int length() {
        return size();
    }

    /** True for an empty array, as the readers hand out for a missing one. */
    public boolean isNull() {
        return items.isEmpty();
    }

    JSONArray toJson() {
        final JSONArray json = new JSONArray();
        for (final Object item : items) {
            json.put(JsonValues.unwrap(item));
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
