/*
 * Produces chat-list SortKey entries from room rows. Each row's room_type integer becomes a
 * ChatType and is paired with room_id and timestamp, giving one key per row in input order.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class RoomParser {

    /**
     * The list is not sorted here and keeps row order. An empty iterable yields an empty list.
     */
    public static List<SortKey> parseAll(final Iterable<Map<String, String>> rows) {

        List<SortKey> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static SortKey parseOne(final Map<String, String> rowMap) {

        int roomType = MapReader.getInt(rowMap, "room_type");
        long roomId = MapReader.getLong(rowMap, "room_id");
        long timestamp = MapReader.getLong(rowMap, "timestamp");
        // room_type is read as a plain int first and only turned into a ChatType here, just before
        // the key is built.
        ChatType chatType = ChatType.from(roomType);

        return new SortKey(chatType, roomId, timestamp);
    }
}
