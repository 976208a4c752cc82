package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.c.c.a.updates.CursorItems;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the change-bundle section of a sync response into CursorItems. The code names no keys for
 * it: the model's field names are used ("cursorItems", "cursor", "items", and per bundle "owner",
 * "revision" and "ids").
 */
final class MultiChatParser extends ModelReader {

    /** Absent when the response has no "cursorItems" section. */
    public static Optional<CursorItems> parseMultiChat(final JsonObject data) {
        final JsonObject section = getBundle(data, "cursorItems");
        if (section.isNull()) {
            return Optional.absent();
        }
        Optional<List<SyncResponse.ChangeBundle>> items = Optional.absent();
        if (section.has("items")) {
            final List<SyncResponse.ChangeBundle> bundles = new ArrayList<>();
            final JsonArray array = getBundleArray(section, "items");
            for (int i = 0; i < array.size(); i++) {
                bundles.add(parseBundle(getBundleAt(array, i)));
            }
            items = Optional.of(bundles);
        }
        return Optional.of(new CursorItems(getOptionalLong(section, "cursor"), items));
    }

    private static SyncResponse.ChangeBundle parseBundle(final JsonObject item) {
        final Set<Long> ids = new HashSet<>();
        final JsonArray array = getBundleArray(item, "ids");
        for (int i = 0; i < array.size(); i++) {
            ids.add(Long.parseLong(String.valueOf((Object) array.get(i))));
        }
        return new SyncResponse.ChangeBundle(ChatType.from(getIntLegacy("owner", item)), getLong(item, "revision"), ids);
    }
}
