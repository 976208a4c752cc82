/*
 * Builds the upload bundle for one usage item: its values as a JSON array under msg, plus its
 * size, its kind's value and, only when present, its name.
 */
package com.alsara.lib.behind.client.request.payload;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.data.holder.MultiValueItem;

/**
 * The payload of a usage record upload: its values, size, kind and, when it has one, its name.
 */
public final class UploadLogPayload {

    private UploadLogPayload() {
    }

    public static JsonObject buildUploadLog(final MultiValueItem usage) {
        final JsonArray values = ModelFactory.newArray();
        for (final String value : usage.getValues()) {
            values.add(value);
        }
        // sz is the item's own getSize, not the length of the array built above, and st is the
        // kind's getValue rather than the kind itself.
        final ModelBuilder builder = new ModelBuilder()
                .put("msg", values)
                .put("sz", usage.getSize())
                .put("st", usage.getKind().getValue());
        // When the item has no name, nm is left out entirely rather than sent empty.
        if (usage.hasName()) {
            builder.put("nm", usage.getName());
        }
        return builder.getBundle();
    }
}
