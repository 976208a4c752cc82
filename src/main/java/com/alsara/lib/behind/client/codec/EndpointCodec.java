/*
 * Maps a NamedCount's name and count to the JSON keys h and p and back, reading with ModelReader
 * and building with ModelBuilder.
 */
package com.alsara.lib.behind.client.codec;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;

/**
 * Converts a NamedCount to and from its JSON form.
 */
public final class EndpointCodec {

    public static NamedCount fromJsonObject(JsonObject object) {

        String name = ModelReader.getString(object, EndPointKey.KEY_NAME);
        int count = ModelReader.getInt(object, EndPointKey.KEY_COUNT);

        return new NamedCount(name, count);
    }

    public static JsonObject toJsonObject(NamedCount nc) {
        // The builder's put calls chain, and getBundle returns the JsonObject holding both keys.
        final ModelBuilder builder = new ModelBuilder();
        builder.put(EndPointKey.KEY_NAME, nc.getName())
                .put(EndPointKey.KEY_COUNT, nc.getCount());

        return builder.getBundle();
    }

    /**
     * Both directions share these keys, so renaming one stops fromJsonObject from reading objects
     * written with the old key.
     */
    private interface EndPointKey {
        String KEY_NAME = "h";
        String KEY_COUNT = "p";
    }
}
