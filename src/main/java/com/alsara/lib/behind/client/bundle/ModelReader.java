package com.alsara.lib.behind.client.bundle;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonArrays;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonObjects;
import com.alsara.lib.behind.client.util.Logger;

/**
 * The Class ModelReader.
 */
public class ModelReader {

    /**
     * Instantiates a new json reader.
     */
    protected ModelReader() {
        super();
    }

    /**
     * Gets the optional boolean.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the optional boolean
     */
    public static Optional<Boolean> getOptionalBoolean(final JsonObject result, final String key) {
        Optional<Boolean> value = Optional.absent();
        final Optional<Integer> temp = getOptionalInt(result, key);
        if (temp.isPresent()) {
            // Only 1 maps to true; any other integer, e.g. 2 or -1, maps to false.
            value = Optional.of(Boolean.valueOf(1 == temp.get().intValue()));
        }
        return value;
    }

    /**
     * Gets the boolean.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the boolean
     */
    public static boolean getBoolean(final JsonObject result, final String key) {
        // Missing or non-numeric values read as false.
        return getOptionalBoolean(result, key).or(Boolean.valueOf(false)).booleanValue();
    }

    /**
     * Gets the boolean.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the boolean
     */
    public static Boolean getBooleanOrNull(final JsonObject result, final String key) {
        return getOptionalBoolean(result, key).orNull();
    }

    /**
     * Gets the boolean default true.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the boolean default true
     */
    public static boolean getBooleanDefaultTrue(final JsonObject result, final String key) {
        // Missing or unparsable values read as true; a present 0 reads as false.
        return getOptionalBoolean(result, key).or(Boolean.valueOf(true)).booleanValue();
    }

    /**
     * Gets the double.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the double
     */
    public static double getDouble(final JsonObject result, final String key, final double defaultValue) {
        // A missing key or an unparsable value both return defaultValue; the parse error is
        // logged.
        double value = defaultValue;
        final Optional<String> temp = getOptionalString(result, key);
        try {
            if (temp.isPresent()) {
                value = Double.parseDouble(temp.get());
            }
        }
        catch (final Exception ex) {
            Logger.logError(ex);
        }
        return value;
    }

    /**
     * Gets the optional int.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the optional int
     */
    public static Optional<Integer> getOptionalInt(final JsonObject result, final String key) {
        Optional<Integer> value = Optional.absent();
        if (hasKey(result, key)) {
            final Optional<String> temp = getOptionalString(result, key);
            // Empty strings are treated as absent without logging; other bad text is logged and
            // also gives absent.
            if (temp.isPresent() && !temp.get().isEmpty()) {
                try {
                    value = Optional.of(Integer.parseInt(temp.get()));
                }
                catch (final NumberFormatException ex) {
                    Logger.logError(ex);
                }
            }
        }
        return value;
    }

    /**
     * Gets the int.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the int
     */
    public static int getIntOr(final JsonObject result, final String key, final int defaultValue) {
        return getOptionalInt(result, key).or(Integer.valueOf(defaultValue)).intValue();
    }

    /**
     * Gets the int by using default value
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @deprecated same as {@link #getInt(JsonObject, String)}.
     * @return the int
     */
    @Deprecated
    public static int getIntLegacy(final String key, final JsonObject result) {
        // Same result as getInt, with the arguments in the other order.
        return getIntOr(result, key, -1);
    }

    /**
     * Gets the int.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the int
     */
    public static int getInt(final JsonObject result, final String key) {
        // -1 is returned both for a missing key and for a stored -1; use getOptionalInt to tell
        // them apart.
        return getIntOr(result, key, -1);
    }

    /**
     * Gets the int.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the int
     */
    public static Integer getIntOrNull(final JsonObject result, final String key) {
        return getOptionalInt(result, key).orNull();
    }

    /**
     * Gets the int or zero.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the int or zero
     */
    public static int getIntOrZero(final JsonObject result, final String key) {
        return getOptionalInt(result, key).or(Integer.valueOf(0)).intValue();
    }

    /**
     * Gets the json array.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the json array
     */
    public static JsonArray getBundleArray(final JsonObject result, final String key) {
        // Never returns null: missing key, null value or a read error all give an empty array.
        JsonArray list = JsonArrays.empty();
        if (result.has(key)) {
            try {
                final JsonArray found = result.getArray(key);
                list = found == null ? list : found;
            }
            catch (final BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return list;
    }

    /**
     * Gets the json object.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the json object
     */
    public static JsonObject getBundle(final JsonObject result, final String key) {
        // Never returns null; the empty fallback is a separate object, so writing to it does not
        // change result.
        JsonObject bundle = JsonObjects.empty();
        if (result.has(key)) {
            try {
                final JsonObject found = result.getBundle(key);
                bundle = found == null ? bundle : found;
            }
            catch (final BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return bundle;
    }

    /**
     * Gets the json object.
     *
     * @param index the index
     * @param result the result
     * @return the json object
     */
    public static JsonObject getBundleAt(final JsonArray result, final int index) {
        final JsonObject emptyBundle = JsonObjects.empty();
        JsonObject item;
        try {
            // Out-of-range or non-object items fall back to an empty bundle instead of throwing.
            item = result.getBundle(index);
            if (item == null) {
                item = emptyBundle;
            }
        }
        catch (final BankJsonException ex) {
            Logger.logError(ex);
            item = emptyBundle;
        }
        return item;
    }

    /**
     * Gets the optional long.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the optional long
     */
    public static Optional<Long> getOptionalLong(final JsonObject result, final String key) {
        Optional<Long> value = Optional.absent();
        // Unlike getOptionalInt, an empty string is not skipped, so "" fails parsing and is
        // logged.
        final Optional<String> textObject = getOptionalString(result, key);
        if (textObject.isPresent()) {
            try {
                value = Optional.of(Long.parseLong(textObject.get()));
            }
            catch (final NumberFormatException ex) {
                Logger.logError(ex);
            }
        }
        return value;
    }

    /**
     * Gets the long.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the long
     */
    public static long getLong(final JsonObject result, final String key) {
        // -1 doubles as the value for a missing or unparsable key.
        return getLongOr(key, result, -1);
    }

    /**
     * Gets the long.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the long
     */
    public static Long getLongOrNull(final JsonObject result, final String key) {
        return getOptionalLong(result, key).orNull();
    }

    /**
     * Gets the long or zero.
     *
     * @param key
     *            the key
     * @param result
     *            the result
     * @return the long or zero
     */
    public static Long getLongOrZero(final JsonObject result, final String key) {
        // Boxed Long, never null; 0 is returned when the key is missing.
        return getLongOr(key, result, 0);
    }

    /**
     * Gets the optional string.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the optional string
     */
    public static Optional<String> getOptionalString(final JsonObject result, final String key) {
        Optional<String> value = Optional.absent();
        if (hasKey(result, key)) {
            try {
                // getString may turn numbers into text, so numeric readers all parse from this
                // string.
                value = Optional.of(result.getString(key));
            }
            catch (final BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return value;
    }

    /**
     * Gets the string.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the string
     */
    public static String getStringOr(final JsonObject result, final String key, final String defaultValue) {
        return getOptionalString(result, key).or(defaultValue);
    }

    /**
     * Gets the string.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the string
     */
    public static String getString(final JsonObject result, final String key) {
        // Missing key gives "", the same as a stored empty string.
        return getOptionalString(result, key).or("");
    }

    /**
     * Gets the string.
     *
     * @param key
     *            the key
     * @param result
     *            the json object
     * @return the string
     */
    public static String getStringOrNull(final JsonObject result, final String key) {
        return getOptionalString(result, key).orNull();
    }

    /**
     * Checks for key.
     *
     * @param key       the key
     * @param result            the json object
     * @return true, if successful
     */
    public static boolean hasKey(final JsonObject result, final String key) {
        // A null result throws NullPointerException here, as in every reader.
        return result.has(key);
    }

    /**
     * Gets the long or.
     *
     * @param key the key
     * @param result the result
     * @param defaultValue the default value
     * @return the long or
     */
    static long getLongOr(final String key, final JsonObject result, final long defaultValue) {
        // Argument order is key, result, unlike the public readers.
        return getOptionalLong(result, key).or(Long.valueOf(defaultValue)).longValue();
    }
    /*
     * The same readers, makers and writers under the other names the codecs and parsers call.
     */

    public static JsonArray getArray(final JsonObject result, final String key) {
        return getBundleArray(result, key);
    }

    public static JsonObject getObject(final JsonArray result, final int index) {
        return getBundleAt(result, index);
    }

    public static JsonObject getObjectAt(final JsonArray result, final int index) {
        return getBundleAt(result, index);
    }

    public static int getInt(final JsonObject result, final String key, final int defaultValue) {
        return getIntOr(result, key, defaultValue);
    }

    public static int getIntOrDefault(final JsonObject result, final String key, final int defaultValue) {
        return getIntOr(result, key, defaultValue);
    }

    public static int getIntValue(final JsonObject result, final String key) {
        return getInt(result, key);
    }

    public static int readValue(final JsonObject result, final String key) {
        return getInt(result, key);
    }

    public static Integer getIntegerOrNull(final JsonObject result, final String key) {
        return getIntOrNull(result, key);
    }

    public static int readInt(final String key, final JsonObject result) {
        return getInt(result, key);
    }

    public static int read(final String key, final JsonObject result) {
        return getInt(result, key);
    }

    public static int optInt(final JsonObject result, final String key) {
        return getIntOrZero(result, key);
    }

    public static int optInt(final JsonObject result, final String key, final int defaultValue) {
        return getIntOr(result, key, defaultValue);
    }

    public static long optLong(final JsonObject result, final String key) {
        return getLongOrZero(result, key).longValue();
    }

    public static boolean optBoolean(final JsonObject result, final String key) {
        return getBoolean(result, key);
    }

    public static JsonObject parseObject(final String text) throws BankJsonException {
        return ModelFactory.parseBundle(text);
    }

    public static JsonObject parseJsonObject(final String text) throws BankJsonException {
        return ModelFactory.parseBundle(text);
    }

    public static JsonObject parseJson(final String text) throws BankJsonException {
        return ModelFactory.parseBundle(text);
    }

    public static JsonObject parseBundle(final String text) throws BankJsonException {
        return ModelFactory.parseBundle(text);
    }

    public static JsonObject newBundle() {
        return ModelFactory.newBundle();
    }

    public static JsonObject newObject() {
        return ModelFactory.newBundle();
    }

    public static JsonObject newJsonObject() {
        return ModelFactory.newBundle();
    }

    public static JsonObject createObject() {
        return ModelFactory.newBundle();
    }

    public static JsonObject emptyObject() {
        return ModelFactory.newBundle();
    }

    public static JsonArray newArray() {
        return ModelFactory.newArray();
    }

    public static JsonArray newBundleArray() {
        return ModelFactory.newArray();
    }

    public static JsonArray newJsonArray() {
        return ModelFactory.newArray();
    }

    public static JsonArray createArray() {
        return ModelFactory.newArray();
    }

    /**
     * Puts the value; booleans are written as 1 or 0, as ModelBuilder does, and a null value
     * removes the key.
     */
    public static void put(final JsonObject result, final String key, final Object value) {
        if (value instanceof Boolean) {
            result.put(key, Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0));
        }
        else {
            result.put(key, value);
        }
    }

    public static void putString(final JsonObject result, final String key, final Object value) {
        put(result, key, value);
    }

    public static void putInt(final JsonObject result, final String key, final int value) {
        put(result, key, Integer.valueOf(value));
    }

    public static void putLong(final JsonObject result, final String key, final Long value) {
        put(result, key, value);
    }

    public static void putBoolean(final JsonObject result, final String key, final boolean value) {
        put(result, key, Boolean.valueOf(value));
    }

    public static void putObject(final JsonObject result, final String key, final JsonObject value) {
        put(result, key, value);
    }

    public static void putArray(final JsonObject result, final String key, final JsonArray value) {
        put(result, key, value);
    }

    public static void putValue(final JsonObject result, final String key, final String value) {
        put(result, key, value);
    }
}
