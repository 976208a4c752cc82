/*
 * Adds a json_content TEXT column, defaulting to the empty string, to every table from
 * gameTables(), and then records registry version 48.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;

public class JsonContentColumnMigration extends DatabaseMigration {
    JsonContentColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * Logger.log4 writes its fixed line once per table as each statement is built, before anything
     * runs. The column has no NOT NULL, so later inserts may store NULL.
     */
    private ImmutableList<String> addColumnSql(final String tableName) {
        final String s = "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "json_content") + " TEXT DEFAULT ''";
        Logger.log4("CxDatabaseMigrator47To48");
        return ImmutableList.of(s);
    }

    private ImmutableList<String> buildJsonContentStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final ImmutableList<String> gameTables = gameTables();
        for (final String table : gameTables) {
            builder.addAll(addColumnSql(table));
        }
        builder.add(setRegistryVersionSql(48));
        return builder.build();
    }

    @Override
    public void migrate() {
        executeAll(buildJsonContentStatements());
    }
}
