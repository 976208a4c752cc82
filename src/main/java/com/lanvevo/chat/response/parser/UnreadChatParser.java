package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.core.net.api.response.parser.user.MemberRecordReader;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the member-record section of a sync response into a SyncCursor. The code names no keys
 * for it: the model's field names "syncCursor", "cursor" and "items" are used; each item is read
 * by MemberRecordReader.
 */
final class UnreadChatParser extends ModelReader {

    /** Absent when the response has no "syncCursor" section. */
    public static Optional<SyncCursor> parseUnreadChat(final JsonObject data) {
        final JsonObject section = getBundle(data, "syncCursor");
        if (section.isNull()) {
            return Optional.absent();
        }
        return Optional.of(new SyncCursor(getOptionalLong(section, "cursor"), parseRecords(section)));
    }

    /** Absent without an "items" list; shared with ActiveChatParser. */
    static Optional<ImmutableList<ChatDetail>> parseRecords(final JsonObject section) {
        if (!section.has("items")) {
            return Optional.absent();
        }
        final ImmutableList.Builder<ChatDetail> records = ImmutableList.builder();
        final JsonArray array = getBundleArray(section, "items");
        for (int i = 0; i < array.size(); i++) {
            records.add(MemberRecordReader.readMemberRecord(getBundleAt(array, i)));
        }
        return Optional.of(records.build());
    }
}
