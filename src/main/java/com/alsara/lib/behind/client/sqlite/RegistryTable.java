/*
 * Key/value table keyed by a long, with one text value per key. Writes use INSERT OR REPLACE, so a
 * key keeps only its latest value. Booleans are stored on top of this as the text "1" or "0". The
 * table name comes through SingleValueTable, and the suffix is passed in.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public final class RegistryTable extends SingleValueTable {
    private final String suffix;

    public RegistryTable(SqlDatabase db, String tableName, String suffix) {
        super(db, tableName);
        this.suffix = suffix;
    }

    public Optional<String> getValue(long key) {
        return findValue("SELECT `value` FROM `" + tableName() + "` WHERE `key`=" + key);
    }

    // Booleans are stored as "1" / "0"; a missing row reads as false
    public boolean getBoolean(long key) {
        String text = getValue(key).or(String.valueOf(0));
        // The match is exact and case-sensitive: only "1" reads as true, so "true" or "01" read as
        // false.
        return StringUtils.equalsCaseSensitive(text, String.valueOf(1));
    }

    public void remove(long key) {
        runSql("DELETE FROM `" + tableName() + "` WHERE `key`=" + key);
    }


    public void putBoolean(long key, boolean isTrue) {
        putValue(key, String.valueOf(isTrue ? 1 : 0));
    }

    public void putValue(long key, String value) {
        // key is the integer primary key, so writing an existing key replaces its row; escapeValue
        // turns a null value into the empty string.
        runSql("INSERT OR REPLACE INTO `" + tableName() + "` (`key`, `value`) VALUES (" + key + ", '" + escapeValue(value) + "')");
    }

    @Override
    protected List<String> getInitSql() {
        // value may not be null and defaults to the empty string.
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + tableName() + "` (`key` INTEGER PRIMARY KEY, `value` TEXT NOT NULL DEFAULT '')");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }
}
