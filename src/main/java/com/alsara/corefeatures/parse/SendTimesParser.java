/*
 * Reads send_times, room_id and cursor from each row map and wraps them in a RangeEvent, giving
 * one event per row in input order.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class SendTimesParser {

    /**
     * Returns a new mutable list, empty for no rows. An exception from any row ends the call with
     * nothing returned.
     */
    public static List<RangeEvent> parseAll(final Iterable<Map<String, String>> rows) {

        List<RangeEvent> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static RangeEvent parseOne(final Map<String, String> rowMap) {

        int sendTimes = MapReader.getInt(rowMap, "send_times");
        long beginRoomId = MapReader.getLong(rowMap, "room_id");
        long beginCursor = MapReader.getLong(rowMap, "cursor");

        return new RangeEvent(sendTimes, beginRoomId, beginCursor);
    }
}
