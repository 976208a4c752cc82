/*
 * Stores, for each id and outer key, a separate table named by getTableKey(id, key) that maps long
 * sub-keys to long values. Every operation passes both id and key to a *ForKey helper, or the set
 * of outer keys to executeForKeys. getCreateStatements(id, key) supplies each nested table's
 * schema. Inserts use INSERT OR REPLACE on the sub-key primary key, so writing an existing sub-key
 * overwrites its value.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NestedLongMapTable extends QueryableTable {
    private final String suffix;

    public NestedLongMapTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    public void removeBelow(long id, long key, long maxKey) {
        // The bound is inclusive: with maxKey 10, sub-keys 3 and 10 are removed and 11 stays.
        executeForKey(id, key,
                "DELETE FROM `" + getTableKey(id, key) + "` WHERE `key`<=" + maxKey);
    }

    public Optional<Long> getValue(long id, long key, long subKey) {
        return queryLongForKey(id, key,
                "SELECT `value` FROM `" + getTableKey(id, key) + "` WHERE `key`=" + subKey);
    }

    public Map<Long, Long> clear(long id, long key) {
        // Only a SELECT is issued, so rows stay in place. Every sub-key and value is read into a
        // new HashMap.
        List<Map<String, String>> rows = queryRowsForKey(id, key,
                "SELECT `key`, `value` FROM `" + getTableKey(id, key) + "`");
        Map<Long, Long> result = new HashMap<Long, Long>();
        for (Map<String, String> row : rows) {
            long subKey = readLong(row, "key");
            long value = readLong(row, "value");
            result.put(subKey, value);
        }
        return result;
    }

    public void removeKey(long id, long key, long subKey) {
        executeForKey(id, key,
                "DELETE FROM `" + getTableKey(id, key) + "` WHERE `key`=" + subKey);
    }

    public void removeKeys(long id, long key, Set<Long> subKeys) {
        executeForKey(id, key,
                "DELETE FROM `" + getTableKey(id, key) + "` WHERE `key` IN (" + Joiner.on(',').join(subKeys) + ")");
    }

    public void putMap(long id, long key, Map<Long, Long> map) {
        // An empty map is skipped because buildInsert would leave the VALUES list without tuples.
        if (!map.isEmpty()) {
            executeForKey(id, key, buildInsert(id, key, map));
        }
    }

    public void putNestedMaps(long id, Map<Long, Map<Long, Long>> subMap) {
        if (!subMap.isEmpty()) {
            // All outer keys are passed, including those whose inner map is empty.
            // buildNestedInserts writes no statement for those.
            executeForKeys(id, subMap.keySet(), buildNestedInserts(id, subMap));
        }
    }

    public void putEntry(long id, long key, long subKey, long value) {
        // A one-entry map reuses putMap, which yields a single "(subKey, value)" tuple.
        Map<Long, Long> map = ImmutableMap.of(subKey, value);
        putMap(id, key, map);
    }

    public void updateKey(long id, long key, long oldKey, long newKey) {
        // `key` is the primary key, so if newKey already exists SQLite rejects the update with a
        // constraint error.
        executeForKey(id, key,
                "UPDATE `" + getTableKey(id, key) + "` SET `key`=" + newKey + " WHERE `key`=" + oldKey);
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id, long key) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableKey(id, key) + "` ("
                        + "`key` INTEGER PRIMARY KEY, "
                        + "`value` INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    /**
     * For example, {1=5, 2=6} becomes "INSERT OR REPLACE ... VALUES (1, 5), (2, 6)". Entry order
     * follows the map's iteration order.
     */
    private String buildInsert(long id, long key, Map<Long, Long> map) {
        List<String> inserts = new ArrayList<String>();
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            Long subKey = entry.getKey();
            Long value = entry.getValue();
            inserts.add("(" + subKey + ", " + value + ")");
        }
        return "INSERT OR REPLACE INTO `" + getTableKey(id, key) + "` (`key`, `value`) VALUES " + Joiner.on(", ").join(
                inserts);
    }

    /**
     * Produces one insert statement per non-empty inner map, each aimed at that outer key's own
     * table.
     */
    private List<String> buildNestedInserts(long id, Map<Long, Map<Long, Long>> subMap) {
        List<String> inserts = new ArrayList<String>();
        for (Iterator<Map.Entry<Long, Map<Long, Long>>> i = subMap.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Long, Map<Long, Long>> entry = i.next();
            long key = entry.getKey();
            Map<Long, Long> map = entry.getValue();
            if (!map.isEmpty()) {
                inserts.add(buildInsert(id, key, map));
            }
        }
        return inserts;
    }
}
