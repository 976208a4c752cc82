/*
 * Declares a per-id table mapping text keys, which form the primary key, to integer values that
 * default to -1. It adds no read or write methods of its own, so access goes only through members
 * BaseTable provides.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.collect.ImmutableList;

public final class NamedLongTable extends BaseTable {
    private final String suffix;

    public NamedLongTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` ("
                        + "`key` TEXT PRIMARY KEY, "
                        + "`value` INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }
}
