package com.alsara.lib.behind.client.bundle;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The bundle readers and writers of ModelReader under the name its codecs and parsers use.
 */
public class JsonParser extends ModelReader {

    public static JsonObject parse(final String text) throws BankJsonException {
        return ModelFactory.parseBundle(text);
    }
}
