/*
 * Turns a long-to-string map into a JSON array of single-entry objects and back, through
 * ModelCodec's static helpers. Entries whose value is null or empty are written out but skipped on
 * decode, so {3:"x", 4:""} round-trips to {3:"x"}.
 */
package com.alsara.corefeatures.chat.codec.map;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.bundle.ModelCodec;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class LongStringMapCodecAlt extends ModelCodec {

    public static Map<Long, String> decodeMap(JsonArray array) {
        Map<Long, String> result = new HashMap<>();
        // A null array, or one holding JSON null, returns an empty mutable map rather than
        // failing.
        if ((array == null) || array.isNull()) {
            return result;
        }
        for (int i = 0; i < array.size(); i++) {
            JsonObject node = getBundleAt(array, i);
            long codeId = getLong(node, "");
            String sectionCode = getString(node, "");
            if (!Strings.isNullOrEmpty(sectionCode)) {
                // Duplicate ids resolve to the value read last, because put replaces the earlier
                // entry.
                result.put(codeId, sectionCode);
            }
        }
        return result;
    }

    public static JsonArray encodeMap(Map<Long, String> names) {
        JsonArray array = newArray();
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            JsonObject item = newBundle();
            putLong(item, "", entry.getKey());
            putString(item, "", entry.getValue());
            array.add(item);
        }
        return array;
    }
}
