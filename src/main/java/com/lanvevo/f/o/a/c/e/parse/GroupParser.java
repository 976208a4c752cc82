/*
 * Maps one JSON object to a ReceiptDetail from an int, three longs and three strings, with
 * "referuuid" supplying the alias.
 */
package com.lanvevo.f.o.a.c.e.parse;

import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class GroupParser extends ModelReader {

    public static ReceiptDetail parseGroup(JsonObject object) {
        final int umd = getIntLegacy("",object);
        final long groupId = getLong(object, "msuid");
        final long uid = getLong(object, "mstuid");
        final String name = getString(object, "");
        final long timeMillis = getLong(object, "");
        final String alias = getString(object,"referuuid");
        final String targetName = getString(object, "");
        // Order matters here: name, alias and targetName are all Strings, so swapping them would
        // still compile.
        return new ReceiptDetail(umd,groupId, uid, name, timeMillis, alias,targetName);
    }
}
