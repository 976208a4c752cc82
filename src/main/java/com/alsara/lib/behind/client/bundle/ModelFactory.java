package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.ServiceLocator;

/**
 * The Class ModelFactory.
 */
public final class ModelFactory {

    /**
     * Creates a new array.
     *
     * @return the json array
     */
    public static JsonArray newArray() {
        // Every method resolves the JsonFactory anew, so a replaced registration takes effect at
        // once.
        return getSerializer().newArray();
    }

    /**
     * Parses the array.
     *
     * @param text the text
     * @return the json array
     * @throws BankJsonException the bank json exception
     */
    public static JsonArray parseArray(final String text) throws BankJsonException {
        // Parse errors surface as BankJsonException to the caller.
        return getSerializer().parseArray(text);
    }

    /**
     * Creates the new bundle.
     *
     * @return the json object
     */
    public static JsonObject newBundle() {
        return getSerializer().newBundle();
    }

    /**
     * Parses the bundle.
     *
     * @param text the text
     * @return the json object
     * @throws BankJsonException the bank json exception
     */
    public static JsonObject parseBundle(final String text) throws BankJsonException {
        return getSerializer().parseBundle(text);
    }

    /**
     * Gets the serializer.
     *
     * @return the serializer
     */
    private static JsonFactory getSerializer() {
        // The JsonFactory registered through dispatch(JsonFactory) is read back by this getter.
        return ServiceLocator.getInstance().getJsonFactory();
    }

}
