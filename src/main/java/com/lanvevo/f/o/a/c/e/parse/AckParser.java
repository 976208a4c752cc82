/*
 * Builds a ReadReceiptEvent from one JSON object: an int read by getIntLegacy, the "msuid" long
 * and a second long, passed in that order.
 */
package com.lanvevo.f.o.a.c.e.parse;

import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.alsara.lib.behind.client.bundle.JsonFieldReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AckParser extends JsonFieldReader {

    public static ReadReceiptEvent parseAck(JsonObject object) {
        final int umd = getIntLegacy("",object);
        final long groupId = getLong(object, "msuid");
        final long uid = getLong(object, "");
        return new ReadReceiptEvent(umd, groupId, uid);
    }
}
