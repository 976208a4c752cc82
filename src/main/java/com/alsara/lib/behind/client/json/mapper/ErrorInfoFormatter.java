package com.alsara.lib.behind.client.json.mapper;

import com.alsara.lib.behind.client.json.serial.JsonSerializable;

/**
 * Writes a model (e.g. an error record) as JSON text.
 */
public final class ErrorInfoFormatter {

    private ErrorInfoFormatter() {
    }

    public static String format(final JsonSerializable model) throws Exception {
        return model.toJson().toString();
    }
}
