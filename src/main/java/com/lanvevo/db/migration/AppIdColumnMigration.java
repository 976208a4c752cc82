/*
 * Adds an app_id TEXT column with an empty-string default to each table that gameTables() returns,
 * and then records registry version 46.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class AppIdColumnMigration extends DatabaseMigration {
    AppIdColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * Returns a one-element list, which buildAppIdStatements appends with addAll. The column has
     * no NOT NULL, so existing rows read '' but later inserts may store NULL.
     */
    private ImmutableList<String> addColumnSql(final String tableName) {
        return ImmutableList.of("ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "app_id") + " TEXT DEFAULT ''");
    }

    private ImmutableList<String> buildAppIdStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final ImmutableList<String> gameTables = gameTables();
        for (final String table : gameTables) {
            builder.addAll(addColumnSql(table));
        }
        builder.add(setRegistryVersionSql(46));
        return builder.build();
    }

    @Override
    public void migrate() {
        executeAll(buildAppIdStatements());
    }
}
