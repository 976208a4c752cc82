package com.lanvevo.core.online.api.protocol.decode.states;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.b.d.user.UserStatusParser;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Decodes a "US" push into an ItemHolder. The code names no key for the entry: it is read under
 * the model's field name "item", by UserStatusParser.
 */
public final class ItemHolderDecoder extends ModelReader {

    private ItemHolderDecoder() {
    }

    /** Absent when the payload holds no "item" bundle. */
    public static ItemHolder decode(JsonObject payload) {
        JsonObject item = getBundle(payload, "item");
        if (item.isNull()) {
            return new ItemHolder(Optional.<Presence>absent());
        }
        return new ItemHolder(Optional.of(UserStatusParser.parseUserStatus(item)));
    }
}
