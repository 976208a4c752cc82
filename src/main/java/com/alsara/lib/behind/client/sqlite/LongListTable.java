/*
 * Keeps a list of long values under each long key in a single table per id, so one key can own
 * many rows. Reads parse each returned value text as a long. Writes and deletes are built here as
 * SQL strings and handed to the base class's execute.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LongListTable extends BaseTable {
    private final String suffix;

    public LongListTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        // The autoincrement `id` is the only unique column. Because inserts never set it, INSERT
        // OR REPLACE meets no conflict, and every pair is appended as a new row, duplicates
        // included.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` ("
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "`key` INTEGER NOT NULL DEFAULT -1, "
                        + "`value` INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    public List<Long> getValues(long id, long key) {
        // No ORDER BY is given, so the row order is whatever SQLite returns. Any non-numeric value
        // text makes Long.parseLong throw.
        List<String> strings = queryStrings(id, "SELECT `value` FROM `" + tableName(id) + "` WHERE `key`=" + key);
        List<Long> longs = new ArrayList<Long>();
        for (String string : strings) {
            longs.add(Long.parseLong(string));
        }
        return longs;
    }

    public void removeValue(long id, long key) {
        // Deletes every row of the key, so all of its values go, not just one.
        execute(id, "DELETE FROM `" + tableName(id) + "` WHERE `key`=" + key);
    }

    public void removeKeys(long id, Collection<Long> keys) {
        execute(id, "DELETE FROM `" + tableName(id) + "` WHERE `key` IN (" + Joiner.on(",").join(keys) + ")");
    }

    public void removeValues(long id,
                             long key,
                             Collection<Long> values) {
        execute(id, "DELETE FROM `" + tableName(id) + "` WHERE `key` = " + key + " AND `value` IN (" + Joiner.on(",").join(values) + ")");
    }

    public void putValues(long id, long key, List<Long> values) {
        // An empty list is skipped because buildInsert would then produce "VALUES " followed by no
        // tuples.
        if (!values.isEmpty()) {
            execute(id, buildInsert(id, key, values));
        }
    }

    /**
     * Emits one multi-row insert. For example, key 7 with values [3, 4] yields "... VALUES (7,
     * 3),(7, 4)".
     */
    private String buildInsert(long id, long key, List<Long> list) {
        List<String> inserts = new ArrayList<String>();
        for (long value : list) {
            inserts.add("(" + key + ", " + value + ")");
        }
        return "INSERT OR REPLACE INTO `" + tableName(id) + "` (`key`, `value`) VALUES " + Joiner.on(',').join(inserts);
    }
}
