package com.alsara.lib.behind.client.json.mapper;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.json.serial.JsonSerializable;

/**
 * Reads JSON text into JsonSerializable models.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    /** Fills the model from the JSON object text; whatever the model fails on comes out as BankJsonException. */
    public static void populate(final String text, final JsonSerializable model) throws BankJsonException {
        try {
            model.fromJson(JsonObject.parse(text));
        }
        catch (final BankJsonException e) {
            throw e;
        }
        catch (final Exception e) {
            throw new BankJsonException(e);
        }
    }

    /** A new model of the type, filled from the JSON object text. */
    public static <T extends JsonSerializable> T fromJson(final String text, final Class<T> type) throws Exception {
        final T model = type.getDeclaredConstructor().newInstance();
        populate(text, model);
        return model;
    }
}
