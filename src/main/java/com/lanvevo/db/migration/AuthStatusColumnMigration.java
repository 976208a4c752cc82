/*
 * Adds two columns to every table from gameTables(): auth_status (INTEGER, default 0) and icon
 * (TEXT, default ''). It then records registry version 47.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

public class AuthStatusColumnMigration extends DatabaseMigration {
    AuthStatusColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * SQLite's ALTER TABLE adds only one column per statement, so each table gets two statements.
     * The auth_status alter always comes before the icon alter.
     */
    private ImmutableList<String> addColumnsSql(final String tableName) {
        final ImmutableList<String> strings = ImmutableList.of(
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "auth_status") + " INTEGER NOT NULL DEFAULT 0",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "icon") + " TEXT NOT NULL DEFAULT ''");
        return strings;
    }

    private ImmutableList<String> buildAuthStatusStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final ImmutableList<String> gameTables = gameTables();
        for (final String table : gameTables) {
            builder.addAll(addColumnsSql(table));
        }
        builder.add(setRegistryVersionSql(47));
        return builder.build();
    }

    @Override
    public void migrate() {
        executeAll(buildAuthStatusStatements());
    }
}
