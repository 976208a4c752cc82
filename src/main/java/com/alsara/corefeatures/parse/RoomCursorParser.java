/*
 * Maps each row to a CallEvent made of room_id, cursor and an EventType derived from the integer
 * type column, keeping input order.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.call.history.CallEvent;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class RoomCursorParser {

    /**
     * No rows give an empty list. An exception from any row propagates out of the loop and
     * discards the partial list.
     */
    public static List<CallEvent> parseAll(final Iterable<Map<String, String>> rows) {

        List<CallEvent> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static CallEvent parseOne(final Map<String, String> rowMap) {

        long roomId = MapReader.getLong(rowMap, "room_id");
        long cursor = MapReader.getLong(rowMap, "cursor");
        CallEvent.EventType type = CallEvent.EventType.from(MapReader.getInt(rowMap, "type"));

        return new CallEvent(roomId, cursor, type);
    }
}
