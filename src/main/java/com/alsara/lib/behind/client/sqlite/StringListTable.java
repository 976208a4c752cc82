/*
 * Stores several text values under each long key in one table per id. It supports lookups in both
 * directions: key to values, and value back to key. Text is embedded in SQL with single quotes
 * doubled. Bulk writes become one multi-row insert, and empty inputs are skipped before any SQL is
 * built. Because the table's only unique column is the autoincrement `id`, inserts append rows
 * rather than replacing them.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StringListTable extends BaseTable {
    private final String suffix;

    public StringListTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    public List<String> getValues(long id, long key) {
        // Ordering by the autoincrement `id` returns the values in the order they were inserted.
        return queryStrings(id,
                "SELECT `value` FROM `" + tableName(id) + "` WHERE `key`=" + key + " ORDER BY `id`");
    }

    public List<String> getValuesByKeys(long id, Set<Long> keys) {
        // Unlike getValues, no ORDER BY is given here.
        return queryStrings(id,
                "SELECT `value` FROM `" + tableName(id) + "` WHERE `key` IN (" + Joiner.on(',').join(keys) + ")");
    }

    public Optional<Long> findKey(long id, String value) {
        Optional<Long> key = Optional.absent();
        // If several rows hold the same value, which key comes back is left to SQLite.
        String keyText = queryValue(id, "SELECT `key` FROM `" + tableName(id) + "` WHERE `value`='" + quoteText(value) + "'");
        // Only a key text that StringUtils reports as non-empty is parsed. Otherwise the result
        // stays absent.
        if (!StringUtils.isEmpty(keyText)) {
            key = Optional.of(Long.parseLong(keyText));
        }
        return key;
    }

    public Set<Long> findKeys(long id, Collection<String> values) {
        List<String> quoted = new ArrayList<String>();
        for (String value : values) {
            quoted.add(quoteText(value));
        }
        List<String> texts = queryStrings(id,
                "SELECT `key` FROM `" + tableName(id) + "` WHERE `value` IN ('" + Joiner.on("','").join(quoted) + "')");
        Set<Long> keys = new HashSet<Long>();
        for (String text : texts) {
            long key = Long.parseLong(text);
            keys.add(key);
        }
        return keys;
    }

    public long maxKey(long id) {
        long key = queryLong(id, "SELECT MAX(`key`) FROM `" + tableName(id) + "`");
        // Any result of zero or below, including the -1 column default, is reported as 0, so
        // callers always get a non-negative key.
        if (key <= 0L) {
            key = 0L;
        }
        return key;
    }

    public void putMultimap(long id, Multimap<Long, String> multimap) {
        // An empty multimap is skipped because the built insert would have no tuples.
        if (!multimap.isEmpty()) {
            execute(id, buildMultimapInsert(id, multimap));
        }
    }

    public void putValue(long id, long key, String value) {
        execute(id, buildInsert(id, key, value));
    }

    public void putValues(long id, long key, Collection<String> values) {
        if (!values.isEmpty()) {
            execute(id, buildInsertList(id, key, values));
        }
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` ("
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "`key` INTEGER NOT NULL DEFAULT -1, "
                        + "`value` TEXT NOT NULL DEFAULT '')");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    private String buildInsert(long id, long key, String value) {
        return "INSERT OR REPLACE INTO `" + tableName(id) + "` (`key`, `value`) VALUES (" + key + ", '" + quoteText(value) + "')";
    }

    private static String quoteText(String value) {
        // String.valueOf maps a null value to the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Every key/value pair becomes its own tuple. For example, 1=[a, b] gives "(1, 'a'),(1, 'b')".
     */
    private String buildMultimapInsert(long id, Multimap<Long, String> multimap) {
        List<String> items = new ArrayList<String>();
        for (Map.Entry<Long, String> entry : multimap.entries()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            items.add("(" + key + ", '" + quoteText(value) + "')");
        }
        return "INSERT OR REPLACE INTO `" + tableName(id) + "` (`key`, `value`) VALUES " + Joiner.on(',').join(items);
    }

    private String buildInsertList(long id, long key, Collection<String> values) {
        List<String> items = new ArrayList<String>();
        for (String value : values) {
            items.add("(" + key + ", '" + quoteText(value) + "')");
        }
        return "INSERT OR REPLACE INTO `" + tableName(id) + "` (`key`, `value`) VALUES " + Joiner.on(',').join(items);
    }
}
