/*
 * Adds seven new-version columns to every table from pluginTables(): new_version_code,
 * new_version_app_url, new_version_icon, is_new_version_download, is_new_version_force_update, md
 * and is_off_shelf. It then records registry version 54.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class NewVersionColumnsMigration extends DatabaseMigration {
    NewVersionColumnsMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, so each table gets seven statements in
     * this fixed order. Text columns default to '' and integer columns to 0, and these defaults
     * fill existing rows.
     */
    private ImmutableList<String> addColumnsSql(final String tableName) {
        return ImmutableList.of(
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "new_version_code") + " TEXT NOT NULL DEFAULT ''",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "new_version_app_url") + " TEXT NOT NULL DEFAULT ''",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "new_version_icon") + " TEXT NOT NULL DEFAULT ''",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "is_new_version_download") + "  INT NOT_NULL DEFAULT  0",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "is_new_version_force_update") + "  INT NOT_NULL DEFAULT  0",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "md") + " TEXT NOT NULL DEFAULT ''",
            "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "is_off_shelf") + "  INT NOT_NULL DEFAULT  0");
    }

    private ImmutableList<String> buildNewVersionStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        // The tables come from pluginTables(), even though the local variable is named gameTables.
        final ImmutableList<String> gameTables = pluginTables();
        for (final String table : gameTables) {
            builder.addAll(addColumnsSql(table));
        }
        // Appended after every table's seven ALTERs, so with n plugin tables the list holds 7n + 1
        // statements. For example, two tables give 15.
        builder.add(setRegistryVersionSql(54));
        return builder.build();
    }

    @Override
    public void migrate() {
        executeAll(buildNewVersionStatements());
    }
}
