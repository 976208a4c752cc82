/*
 * Adds a reply_message_uuid TEXT column, non-null with an empty-string default, to every group,
 * private and secured chat message table, and then records registry version 45.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class ReplyMessageUuidMigration extends DatabaseMigration {
    ReplyMessageUuidMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * The non-null default lets SQLite add a NOT NULL column to tables that already hold rows, and
     * those rows then read ''.
     */
    private String buildAlterStatement(final String tableName) {
        return "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "reply_message_uuid") + " TEXT NOT NULL DEFAULT ''";
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAlterStatements(groupChatMessageTables()))
                .addAll(buildAlterStatements(privateChatMessageTables()))
                .addAll(buildAlterStatements(securedChatMessageTables()))
                .add(setRegistryVersionSql(45))
                .build();

        executeAll(statements);
    }

    /**
     * Makes one ALTER per table, in the order the list is passed.
     */
    private ImmutableList<String> buildAlterStatements(final Iterable<String> tables) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(buildAlterStatement(table));
        }

        return builder.build();
    }
}
