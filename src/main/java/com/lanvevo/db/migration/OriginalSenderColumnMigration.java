/*
 * Adds an original_sender TEXT column, non-null with an empty-string default, to every group,
 * private and secured chat message table, and then records registry version 52.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class OriginalSenderColumnMigration extends DatabaseMigration {
    OriginalSenderColumnMigration(final SqlDatabase db) {
        super(db);
    }

    private String buildAlterStatement(final String tableName) {
        return "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "original_sender") + " TEXT NOT NULL DEFAULT ''";
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAlterStatements(groupChatMessageTables()))
                .addAll(buildAlterStatements(privateChatMessageTables()))
                .addAll(buildAlterStatements(securedChatMessageTables()))
                .add(setRegistryVersionSql(52))
                .build();

        executeAll(statements);
    }

    /**
     * Maps each table name to one ALTER, and an empty list adds nothing. If all three lists are
     * empty, only the version statement runs.
     */
    private ImmutableList<String> buildAlterStatements(final Iterable<String> tables) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(buildAlterStatement(table));
        }

        return builder.build();
    }
}
