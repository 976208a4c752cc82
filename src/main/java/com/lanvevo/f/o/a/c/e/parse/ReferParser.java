/*
 * Pairs a long id with the "referuuid" string from one JSON object into an IdNamePair.
 */
package com.lanvevo.f.o.a.c.e.parse;

import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferParser extends ModelReader {

    public static IdNamePair parseRefer(JsonObject object) {
        final long msid = getLong(object, "");
        final String uuid = getString(object, "referuuid");
        return new IdNamePair(msid, uuid);
    }
}
