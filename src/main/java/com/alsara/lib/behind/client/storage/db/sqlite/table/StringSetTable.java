package com.alsara.lib.behind.client.storage.db.sqlite.table;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

/**
 * A set of strings per key, kept per id: the same string under the same key is held only once.
 */
public final class StringSetTable extends BaseTable {
    private final String suffix;

    public StringSetTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` ("
                        + "`key` INTEGER NOT NULL DEFAULT -1, "
                        + "`value` TEXT NOT NULL DEFAULT '', "
                        + "UNIQUE (`key`, `value`))");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    /**
     * Forgets which per-id tables exist, so that they are made again on next use.
     */
    public void clear() {
        clearKnown();
    }
}
