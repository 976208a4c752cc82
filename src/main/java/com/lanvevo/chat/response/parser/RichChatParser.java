package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.core.chat.room.data.parser.GroupChatParser;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the room section of a sync response into a SyncBatch: the group rooms and (through
 * PrivateChatParser) the private rooms of its "ich" list. The code names no keys for the section
 * and its version: the model's field names "batch" and "version" are used.
 */
final class RichChatParser extends ModelReader {

    /** Absent when the response has no "batch" section. */
    public static Optional<SyncBatch> parseRichChat(final JsonObject data) {
        final JsonObject section = getBundle(data, "batch");
        if (section.isNull()) {
            return Optional.absent();
        }
        return Optional.of(new SyncBatch(getOptionalLong(section, "version"), parseGroupRooms(section),
                PrivateChatParser.parseOptionalMessages(section)));
    }

    /** Absent without an "ich" list; entries of other room types are skipped. */
    private static Optional<ImmutableList<ChatRoomOptions>> parseGroupRooms(final JsonObject section) {
        if (!section.has("ich")) {
            return Optional.absent();
        }
        final ImmutableList.Builder<ChatRoomOptions> rooms = ImmutableList.builder();
        final JsonArray ich = getBundleArray(section, "ich");
        for (int i = 0; i < ich.size(); i++) {
            final JsonObject room = getBundleAt(ich, i);
            if (ChatType.GROUP_CHAT == ChatType.from(getIntLegacy("rmtp", room))) {
                rooms.add(GroupChatParser.parseGroupChat(room));
            }
        }
        return Optional.of(rooms.build());
    }
}
