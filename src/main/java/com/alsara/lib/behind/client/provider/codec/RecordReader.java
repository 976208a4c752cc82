/*
 * Reads TimedCount records by key, either one at a time or as a key-to-record map for a set of
 * keys, both taking an int hash code.
 */
package com.alsara.lib.behind.client.provider.codec;

import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.Map;
import java.util.Set;

public interface RecordReader {
    TimedCount readRecord(String key, int hashCode);

    Map<String, TimedCount> readRecords(Set<String> keys, int hashCode);
}
