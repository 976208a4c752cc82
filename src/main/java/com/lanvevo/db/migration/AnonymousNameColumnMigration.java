/*
 * Adds an anonymous_name TEXT column, non-null with an empty-string default, to every group,
 * private and secured chat message table, and then records registry version 50. All the statements
 * go into one list, with the version statement last, before executeAll runs them.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class AnonymousNameColumnMigration extends DatabaseMigration {
    AnonymousNameColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * The table name is wrapped in backticks. SQLite can add this NOT NULL column to a table that
     * already has rows only because the default is non-null, and each existing row then reads ''.
     */
    private String buildAlterStatement(final String tableName) {
        return "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "anonymous_name") + " TEXT NOT NULL DEFAULT ''";
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAlterStatements(groupChatMessageTables()))
                .addAll(buildAlterStatements(privateChatMessageTables()))
                .addAll(buildAlterStatements(securedChatMessageTables()))
                .add(setRegistryVersionSql(50))
                .build();

        executeAll(statements);
    }

    private ImmutableList<String> buildAlterStatements(final Iterable<String> tables) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(buildAlterStatement(table));
        }

        return builder.build();
    }
}
