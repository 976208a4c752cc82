/*
 * Keeps, for each id and outer key, a table named by getTableKey(id, key) that maps long sub-keys
 * to text values. Reads go through the *ForKey query helpers, which take the id and key. Writes
 * first call ensureCached(id, key), then run statements built here through execute or executeAll,
 * which receive only SQL text. ensureCached is therefore the only point where those writes pass
 * the id and key on. Inserts use INSERT OR REPLACE, so an existing sub-key gets its text
 * overwritten.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class StringValueTable extends QueryableTable {
    private final String suffix;

    public StringValueTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    public ImmutableMap<Long, String> clear(long id, long key) {
        // Only a SELECT runs, so nothing is deleted. Rows holding the empty-string column default
        // are left out of the result.
        List<Map<String, String>> rows = queryRowsForKey(id, key,
                "SELECT `key` , `value` FROM " + getTableKey(id, key) + " WHERE `value` != ''");
        ImmutableMap.Builder<Long, String> builder = ImmutableMap.builder();
        for (Map<String, String> row : rows) {
            long subKey = readLong(row, "key");
            String value = MapUtils.getString(row, "value");
            builder.put(subKey, value);
        }
        return builder.build();
    }

    public List<String> getRecentValues(long id, long key, int limit) {
        List<String> result = new ArrayList<String>();
        // Rows come back from the highest sub-key down. With limit 3, only the three largest
        // sub-keys are returned, and the result is copied into a new mutable list.
        List<String> list = queryStringsForKey(id, key,
                "SELECT `value` FROM " + getTableKey(id, key) + " ORDER BY `key` DESC LIMIT " + limit);
        for (String text : list) {
            result.add(text);
        }
        return result;
    }

    public void removeMatching(long id, long key, long value) {
        // Despite its name, value is matched against the sub-key column, not the text.
        ensureCached(id, key);
        execute(buildDelete(id, key, value));
    }

    public void removeMatchingAll(long id, long key, Collection<Long> values) {
        // ensureCached runs even when values is empty. Each value then gets its own DELETE
        // statement.
        ensureCached(id, key);
        if (!values.isEmpty()) {
            List<String> items = new ArrayList<String>();
            for (Long value : values) {
                items.add(buildDelete(id, key, value));
            }
            executeAll(items);
        }
    }

    public void putValues(long id, long key, Map<Long, String> values) {
        if (!values.isEmpty()) {
            // Here ensureCached runs only when there is something to write.
            ensureCached(id, key);
            List<String> items = new ArrayList<String>();
            for (Map.Entry<Long, String> entry : values.entrySet()) {
                items.add(buildInsertEntry(id, key, entry));
            }
            executeAll(items);
        }
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id, long key) {
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableKey(id, key) + "` ("
                + "`key` INTEGER PRIMARY KEY, "
                + "`value` TEXT NOT NULL DEFAULT '')");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    // Deletes the row whose key is the given number
    private String buildDelete(long id, long key, long subKey) {
        return "DELETE FROM `" + getTableKey(id, key) + "` WHERE `key` = " + subKey;
    }

    private String buildInsertEntry(long id, long key, Map.Entry<Long, String> entry) {
        return buildInsert(id, key, entry.getKey(), entry.getValue());
    }

    private String buildInsert(long id, long key, long subKey, String value) {
        // Because `key` is the primary key, OR REPLACE overwrites any text already stored under
        // subKey.
        return "INSERT OR REPLACE INTO `" + getTableKey(id, key) + "` (`key`, `value`) VALUES (" + subKey + ", '" + quoteText(value) + "')";
    }

    private static String quoteText(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
