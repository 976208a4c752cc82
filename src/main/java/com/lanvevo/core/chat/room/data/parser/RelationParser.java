package com.lanvevo.core.chat.room.data.parser;

import com.alsara.lib.behind.client.bundle.RecordReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.lanvevo.f.o.a.c.c.a.updates.Change;
import com.lanvevo.f.o.a.c.c.a.updates.MoveChange;
import com.lanvevo.f.o.a.c.c.a.updates.RemoveChange;

public final class RelationParser extends RecordReader {

    /**
     * A missing "rmv" counts as not removed; a removed record needs only its id, otherwise the
     * destruct time and system destruct time are read as well.
     */
    public static Change parseRelation(JsonObject raw) {
        long recordId = getLong(raw, "rid");
        Boolean isRemoved = getOptionalBoolean(raw, "rmv").or(false);
        Change ret;
        if (isRemoved) {
            ret = new RemoveChange(recordId);
        } else {
            int destructTime = getIntLegacy("sdt", raw);
            int systemDestructTime = getIntLegacy("stmsdt", raw);
            ret = new MoveChange(recordId, destructTime, systemDestructTime);
        }
        return ret;
    }

}
