/*
 * Turns rows describing removed messages into MessageEvent objects, one per row and in input
 * order. The integer remove_type column is converted to a RemovalReason before construction.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class RemoveRecordParser {

    /**
     * Returns an empty list for no rows. Any exception from a row propagates and no partial list
     * is returned.
     */
    public static List<MessageEvent> parseAll(final Iterable<Map<String, String>> rows) {

        List<MessageEvent> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static MessageEvent parseOne(final Map<String, String> rowMap) {

        String uuid = MapReader.getString(rowMap, "uuid");
        long beginRoomId = MapReader.getLong(rowMap, "room_id");
        long beginCursor = MapReader.getLong(rowMap, "cursor");
        int sendTimes = MapReader.getInt(rowMap, "send_times");
        RemovalReason removalReason = RemovalReason.from(MapReader.getInt(rowMap, "remove_type"));

        // The constructor takes sendTimes, roomId, uuid, cursor and reason. That order differs
        // from the read order above and from TripleEvent in MessageSenderParser, where cursor
        // precedes uuid.
        return new MessageEvent(sendTimes, beginRoomId, uuid, beginCursor, removalReason);
    }
}
