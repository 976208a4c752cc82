/*
 * Maps one JSON object to a ReceiptInfo by reading an int, three longs and three strings and
 * passing them positionally.
 */
package com.lanvevo.f.o.a.c.e.parse;

import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ContactParser extends ModelReader {

    public static ReceiptInfo parseContact(JsonObject object) {
        // getIntLegacy takes the key first and the object second, the reverse of getLong and
        // getString.
        final int umd = getIntLegacy("",object);
        final long groupId = getLong(object, "msuid");
        final String uuid = getString(object, "msusig");
        final long uid = getLong(object, "mstuid");
        final String name = getString(object, "");
        final long timeMillis = getLong(object, "");
        final String alias = getString(object,"uuid");
        return new ReceiptInfo(umd,groupId, uuid, uid, name, timeMillis, alias);
    }
}
