/*
 * Converts rows into SimpleFlaggedItem values holding id, timestamp, create_time and the
 * is_stranger flag. It produces one item per row and preserves row order.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换.
 */

public final class StrangerParser {

    /**
     * Empty input gives an empty list. An exception from a row propagates and no partial list is
     * returned.
     */
    public static List<SimpleFlaggedItem> parseAll(final Iterable<Map<String, String>> rows) {

        List<SimpleFlaggedItem> list = new ArrayList<>();
        for (final Map<String, String> row : rows) {
            list.add(parseOne(row));
        }

        return list;
    }

    private static SimpleFlaggedItem parseOne(final Map<String, String> rowMap) {

        long id = MapReader.getLong(rowMap, "id");
        long timestamp = MapReader.getLong(rowMap, "timestamp");
        long createTime = MapReader.getLong(rowMap, "create_time");
        // is_stranger is read with MapReader.getFlag, the same reader used for do_not_count and
        // at_all in the message parsers.
        boolean isStranger = MapReader.getFlag(rowMap, "is_stranger");

        return new SimpleFlaggedItem(id, timestamp, createTime, isStranger);
    }
}
