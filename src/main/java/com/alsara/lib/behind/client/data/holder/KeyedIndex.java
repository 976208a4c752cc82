/*
 * Builds, once in the constructor, a map from each record's key to a single record, while exposing
 * the source map's key set as the id set.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.UsageRecord.UsageRecordKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class KeyedIndex {

    private final Map<UsageRecordKey, UsageRecord> index = new HashMap<>();

    private final Map<Long, UsageRecord> records;

    private final Set<Long> ids;

    public KeyedIndex(final Map<Long, UsageRecord> records) {
        this.records = records;
        // keySet returns a live view of the given map, so later additions to or removals from that
        // map change what getIds returns.
        this.ids = records.keySet();
        // Records sharing a key are merged into the first one indexed under it.
        for (final UsageRecord value : records.values()) {
            final UsageRecordKey key = value.toKey();
            // Which record is kept under a key follows the source map's iteration order; keys
            // match by their equals and hashCode.
            final UsageRecord record = index.get(key);
            if (record != null) {
                record.merge(value);
            } else {
                index.put(key, value);
            }
        }
    }

    public Set<Long> getIds() {
        return ids;
    }

    public Map<UsageRecordKey, UsageRecord> getIndex() {
        return index;
    }

}
