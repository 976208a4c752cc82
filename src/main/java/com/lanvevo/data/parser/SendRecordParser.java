/*
 * Converts stored send-record rows into LabeledSpanEvent objects, one per map and in iteration
 * order. Exceptions are not caught, so one failing row stops the whole list.
 */
package com.lanvevo.data.parser;

import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息发送记录解析工具。
 */
public final class SendRecordParser {
    public static List<LabeledSpanEvent> parseSendRecords(Iterable<Map<String, String>> rawEntries) {
        List<LabeledSpanEvent> entries = new ArrayList<>();
        for (Map<String, String> map : rawEntries) {
            entries.add(parseSendRecord(map));
        }
        return entries;
    }

    private static LabeledSpanEvent parseSendRecord(Map<String, String> rawEntry) {
        int sendTimes = MapReader.getInt(rawEntry, "send_times");
        String uuid = MapReader.getString(rawEntry, "uuid");
        long cursor = MapReader.getLong(rawEntry, "cursor");

        long roomId = MapReader.getLong(rawEntry, "room_id");
        // Arguments follow the constructor order send_times, uuid, cursor, room_id. uuid is kept
        // as read, without MapReader.decode.
        return new LabeledSpanEvent(sendTimes, uuid, cursor, roomId);
    }
}
