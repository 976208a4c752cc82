/*
 * Builds one ALTER TABLE statement for each table returned by groupChatMessageTables(), adding an
 * `at_all` column to each. It then appends the setRegistryVersionSql(20) statement and hands the
 * whole list to executeAll in a single call. Every statement is assembled before executeAll is
 * called.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

final class AtAllColumnMigration extends DatabaseMigration {

    AtAllColumnMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * NOT NULL needs a default so the column can be added to tables that already hold rows, and
     * those existing rows read 0.
     */
    private String addColumnSql(final String table) {
        // NOTE: column default as numerical 0
        final String stmt = "ALTER TABLE `" + table + "` ADD COLUMN " +
                "`at_all` INTEGER NOT NULL DEFAULT 0";
        return stmt;
    }

    private ImmutableList<String> buildColumnStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        // If there are no group chat tables, the list holds only the registry statement.
        for (final String table : groupChatMessageTables()) {
            builder.add(addColumnSql(table));
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        // 1.add `at_all` column to group chat tables
        // 2.set registry to 20
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        builder.addAll(buildColumnStatements());
        builder.add(setRegistryVersionSql(20));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }

}
