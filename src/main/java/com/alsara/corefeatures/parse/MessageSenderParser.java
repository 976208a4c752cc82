/*
 * Converts every row map in an iterable into a TripleEvent, in input order, from send_times,
 * room_id, cursor, uuid and message_sender_id. parseAll owns the loop and parseOne handles a
 * single row.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class MessageSenderParser {

    /**
     * Empty input yields an empty mutable list. An exception in any row propagates, so callers get
     * either all rows or none.
     */
    public static List<TripleEvent> parseAll(final Iterable<Map<String, String>> rows) {

        List<TripleEvent> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static TripleEvent parseOne(final Map<String, String> rowMap) {

        int sendTimes = MapReader.getInt(rowMap, "send_times");
        long beginRoomId = MapReader.getLong(rowMap, "room_id");
        long beginCursor = MapReader.getLong(rowMap, "cursor");
        String uuid = MapReader.getString(rowMap, "uuid");
        long userId = MapReader.getLong(rowMap, "message_sender_id");

        return new TripleEvent(sendTimes, beginRoomId, beginCursor, uuid, userId);
    }
}
