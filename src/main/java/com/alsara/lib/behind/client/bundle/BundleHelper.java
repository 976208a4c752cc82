package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The Class BundleHelper; its codecs also use the readers and writers of ModelReader.
 */
public class BundleHelper extends ModelReader {

    /**
     * Creates the new bundle.
     *
     * @return the json object
     */
    public static JsonObject newBundle() {
        // Delegates to the JsonFactory registered in the locator.
        return ModelFactory.newBundle();
    }

    /**
     * Put.
     *
     * @param key   the key
     * @param value the value
     * @param bundle  the json object
     */
    public static void put(final String key, final int value, final JsonObject bundle) {
        // Boxed explicitly so the JsonObject put receives an Integer.
        bundle.put(key, Integer.valueOf(value));
    }

    /**
     * Put.
     *
     * @param key   the key
     * @param value the value
     * @param bundle  the json object
     */
    public static void put(final String key, final long value, final JsonObject bundle) {
        // Boxed as Long, so the same number written here and through the int overload may
        // serialize differently.
        bundle.put(key, Long.valueOf(value));
    }

    /**
     * Put.
     *
     * @param key   the key
     * @param value the value
     * @param bundle  the json object
     */
    public static void put(final String key, final String value, final JsonObject bundle) {
        bundle.put(key, value);
    }

}
