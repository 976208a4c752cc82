/*
 * Converts stored message receipt rows into TimedReceipt objects, one per map and in iteration
 * order. There is no exception handling, so one failing entry ends the whole call.
 */
package com.lanvevo.data.parser;

import com.lanvevo.chat.secret.data.timed.TimedReceipt;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息回执解析工具。
 */
public final class ReceiptParser {
    public static List<TimedReceipt> parseReceipts(Iterable<Map<String, String>> rawEntries) {
        List<TimedReceipt> entries = new ArrayList<>();
        for (Map<String, String> map : rawEntries) {
            entries.add(parseReceipt(map));
        }
        return entries;
    }

    private static TimedReceipt parseReceipt(Map<String, String> rawEntry) {
        long id = MapReader.getLong(rawEntry, "id");
        long timestamp = MapReader.getLong(rawEntry, "timestamp");

        long at = MapReader.getLong(rawEntry, "at");
        // The last two values are read under the keys lrfmmc and lgoaamc and passed as the fourth
        // and fifth constructor arguments.
        long readAt = MapReader.getLong(rawEntry, "lrfmmc");
        long serverReadAt = MapReader.getLong(rawEntry, "lgoaamc");
        return new TimedReceipt(id, timestamp, at, readAt, serverReadAt);
    }
}
