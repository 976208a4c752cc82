package com.lanvevo.core.online.api.protocol.decode.states;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.b.d.user.UserStatusParser;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a "USL" push into an ItemListHolder. The code names no key for the list: it is read
 * under the model's field name "items"; each entry is read by UserStatusParser.
 */
public final class ItemListHolderDecoder extends ModelReader {

    private ItemListHolderDecoder() {
    }

    /** Absent when the payload has no "items" array; an empty array stays present. */
    public static ItemListHolder decode(JsonObject payload) {
        if (!hasKey(payload, "items")) {
            return new ItemListHolder(Optional.<List<Presence>>absent());
        }
        JsonArray array = getBundleArray(payload, "items");
        List<Presence> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            items.add(UserStatusParser.parseUserStatus(getBundleAt(array, i)));
        }
        return new ItemListHolder(Optional.of(items));
    }
}
