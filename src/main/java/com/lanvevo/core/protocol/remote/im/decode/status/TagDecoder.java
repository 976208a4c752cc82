package com.lanvevo.core.protocol.remote.im.decode.status;

import com.lanvevo.f.o.a.c.c.a.tags.TagRecord;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Decodes a "GULS" push into a TagRecord. The code names no keys for it: the model's field names
 * "id" and "name" are used.
 */
public final class TagDecoder extends ModelReader {

    private TagDecoder() {
    }

    public static TagRecord decodeTag(JsonObject json) {
        return new TagRecord(getLong(json, "id"), getString(json, "name"));
    }
}
