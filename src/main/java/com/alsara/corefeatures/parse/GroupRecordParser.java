/*
 * Uses the same loop as DialogistParser but for group rows: each column map becomes a
 * LabeledSpanEvent, in input order, with group_id as the fourth value.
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

public final class GroupRecordParser {

    /**
     * Returns a new ArrayList with one entry per row, or an empty one for no rows. An exception
     * from any row propagates and the list built so far is discarded.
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
        long groupId = MapReader.getLong(rowMap, "group_id");

        return new LabeledSpanEvent(sendTimes, beginUuid, beginCursor, groupId);
    }
}
