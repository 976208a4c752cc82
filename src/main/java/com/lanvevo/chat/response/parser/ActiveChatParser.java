package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the paged member-record section of a sync response into a CursorPage. The code names no
 * keys for it: the model's field names "cursorPage", "cursor", "limit" and "items" are used.
 */
final class ActiveChatParser extends ModelReader {

    /** Absent when the response has no "cursorPage" section. */
    public static Optional<CursorPage> parseActiveChat(final JsonObject data) {
        final JsonObject section = getBundle(data, "cursorPage");
        if (section.isNull()) {
            return Optional.absent();
        }
        return Optional.of(new CursorPage(getOptionalLong(section, "cursor"), getOptionalInt(section, "limit"),
                UnreadChatParser.parseRecords(section)));
    }
}
