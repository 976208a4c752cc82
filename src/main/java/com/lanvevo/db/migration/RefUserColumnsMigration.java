/*
 * Adds two TEXT columns, `ref_user_id_list` and `ref_user_name_list`, each defaulting to an empty
 * string, to every table returned by securedChatMessageTables(). It executes these followed by
 * setRegistryVersionSql(24) in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

public final class RefUserColumnsMigration extends DatabaseMigration {

    RefUserColumnsMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * The empty-string default lets the NOT NULL column be added to tables that already contain
     * rows.
     */
    private String addIdListColumnSql(final String table) {
        // NOTE: column default as empty string
        final String stmt = "ALTER TABLE `" + table + "` ADD COLUMN " +
                "`ref_user_id_list` TEXT NOT NULL DEFAULT ''";
        return stmt;
    }

    private String addNameListColumnSql(final String table) {
        // NOTE: column default as empty string
        final String stmt = "ALTER TABLE `" + table + "` ADD COLUMN " +
                "`ref_user_name_list` TEXT NOT NULL DEFAULT ''";
        return stmt;
    }

    private ImmutableList<String> buildColumnStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        // Each table gets two statements, the id column first, so n tables produce 2n column
        // statements.
        for (final String table : securedChatMessageTables()) {
            builder.add(addIdListColumnSql(table));
            builder.add(addNameListColumnSql(table));
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        builder.addAll(buildColumnStatements());
        // Appended last, giving 2n + 1 statements in total; with no secured tables, only this
        // statement runs.
        builder.add(setRegistryVersionSql(24));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }
}
