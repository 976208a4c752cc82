package com.alsara.lib.behind.client.bundle;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The Class ModelBuilder.
 */
public final class ModelBuilder {

    /**
     * The bundle.
     */
    private final JsonObject bundle;

    /**
     * Instantiates a new json builder.
     */
    public ModelBuilder() {
        // A new bundle from the registered JsonFactory; fails if none is registered.
        bundle = ModelFactory.newBundle();
    }

    /**
     * Instantiates a new json builder.
     *
     * @param json
     *            the json
     */
    public ModelBuilder(final JsonObject json) {
        // Wraps the given object without copying, so later puts change the caller's object.
        bundle = json;
    }

    /**
     * Put.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final String value) {
        bundle.put(key, value);
        return this;
    }

    /**
     * Put.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final long value) {
        bundle.put(key, Long.valueOf(value));
        return this;
    }

    /**
     * Put.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final double value) {
        bundle.put(key, Double.valueOf(value));
        return this;
    }

    /**
     * Put.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final int value) {
        bundle.put(key, Integer.valueOf(value));
        return this;
    }

    /**
     * Put.
     *
     * @param key the key
     * @param value the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final boolean value) {
        // Booleans are written as 1 or 0; ModelReader.getOptionalBoolean reads only 1 as true.
        bundle.put(key, Integer.valueOf(value ? 1 : 0));
        return this;
    }

    /**
     * Put.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final JsonObject value) {
        bundle.put(key, value);
        return this;
    }

    /**
     * Put.
     *
     * @param key  the key
     * @param value the value
     * @return the json builder
     */
    public ModelBuilder put(final String key, final JsonArray value) {
        bundle.put(key, value);
        return this;
    }

    /**
     * Put if false.
     *
     * @param key the key
     * @param value the value
     * @return the json builder
     */
    public ModelBuilder putIfFalse(final String key, final boolean value) {
        // Writes 0 only when value is false; true leaves the key untouched.
        return value == false ? put(key, false) : this;
    }

    /**
     * Put if not empty.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putIfNotEmpty(final String key, final String value) {
        // Null and "" are both skipped.
        return Strings.isNullOrEmpty(value) ? this : put(key, value);
    }

    /**
     * Put if true.
     *
     * @param key the key
     * @param value the value
     * @return the json builder
     */
    public ModelBuilder putIfTrue(final String key, final boolean value) {
        // Writes 1 only when value is true.
        return value == true ? put(key, true) : this;
    }

    /**
     * Put if.
     *
     * @param match
     *            the test result
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putIf(final boolean match, final String key, final long value) {
        return match ? put(key, value) : this;
    }

    /**
     * Put if.
     *
     * @param match
     *            the match
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putIf(final boolean match, final String key, final int value) {
        return match ? put(key, value) : this;
    }

    /**
     * Put if.
     *
     * @param match
     *            the match
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putIf(final boolean match, final String key, final String value) {
        return match ? put(key, value) : this;
    }

    /**
     * Put if present.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putIfPresent(final String key, final Optional<Integer> value) {
        if (value.isPresent()) {
            // The Integer is put directly, skipping the put(String, int) overload.
            bundle.put(key, value.get());
        }
        return this;
    }

    /**
     * Put if present.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putLongIfPresent(final String key, final Optional<Long> value) {
        if (value.isPresent()) {
            bundle.put(key, value.get());
        }
        return this;
    }

    /**
     * Put if present.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     * @return the json builder
     */
    public ModelBuilder putStringIfPresent(final String key, final Optional<String> value) {
        if (value.isPresent()) {
            // Goes through put(String, String), so a present empty string is still written.
            put(key, value.get());
        }
        return this;
    }

    /**
     * Gets the bundle.
     *
     * @return the json object
     */
    public JsonObject getBundle() {
        // Returns the live object, not a copy.
        return bundle;
    }

    /*
     * The same writers under the other names the codecs call.
     */

    public ModelBuilder put(final String key, final Optional<Integer> value) {
        return putIfPresent(key, value);
    }

    public ModelBuilder putOptional(final String key, final Optional<String> value) {
        return putStringIfPresent(key, value);
    }

    public ModelBuilder putText(final String key, final Optional<String> value) {
        return putStringIfPresent(key, value);
    }

    public ModelBuilder putLongValue(final String key, final Optional<Long> value) {
        return putLongIfPresent(key, value);
    }
}
