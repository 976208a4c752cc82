/*
 * Adds an rmgtp TEXT column, non-null with an empty-string default, to the group chat message
 * tables only, and then records registry version 51.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class RmgtpColumnMigration extends DatabaseMigration {
    RmgtpColumnMigration(final SqlDatabase db) {
        super(db);
    }

    private String buildAlterStatement(final String tableName) {
        return "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "rmgtp") + " TEXT NOT NULL DEFAULT ''";
    }

    @Override
    public void migrate() {
        // Only the group list is passed in, so private and secured message tables are not altered
        // here.
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAlterStatements(groupChatMessageTables()))
                .add(setRegistryVersionSql(51))
                .build();

        executeAll(statements);
    }

    /**
     * If the group table list is empty, the version statement is the only statement that runs.
     */
    private ImmutableList<String> buildAlterStatements(final Iterable<String> tables) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(buildAlterStatement(table));
        }

        return builder.build();
    }
}
