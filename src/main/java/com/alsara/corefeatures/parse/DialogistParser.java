/*
 * Maps each row of an iterable of column maps to a LabeledSpanEvent and keeps input order.
 * parseAll runs the loop, and parseOne reads send_times, uuid, cursor and dialogist_uid from a
 * single row.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class DialogistParser {

    /**
     * An empty iterable gives an empty mutable ArrayList. An exception from any row propagates, so
     * no partial list is returned.
     */
    public static List<LabeledSpanEvent> parseAll(final Iterable<Map<String, String>> rows) {

        List<LabeledSpanEvent> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static LabeledSpanEvent parseOne(final Map<String, String> rowMap) {

        int sendTimes = MapReader.getInt(rowMap, "send_times");
        String beginUuid = MapReader.getString(rowMap, "uuid");
        long beginCursor = MapReader.getLong(rowMap, "cursor");
        // The fourth constructor argument is the dialogist_uid column, and GroupRecordParser fills
        // the same slot with group_id.
        long tagetUserId = MapReader.getLong(rowMap, "dialogist_uid");

        return new LabeledSpanEvent(sendTimes, beginUuid, beginCursor, tagetUserId);
    }
}
