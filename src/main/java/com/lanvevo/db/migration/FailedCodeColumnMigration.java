/*
 * Adds an integer failed_code column defaulting to 0 to every group, private and secured chat
 * message table, and then records registry version 53.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class FailedCodeColumnMigration extends DatabaseMigration {
    FailedCodeColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * The doubled spaces in the column definition only add whitespace to the SQL. Existing rows
     * read the default 0.
     */
    private String buildAlterStatement(final String tableName) {
        return "ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "failed_code") + "  INT NOT_NULL DEFAULT  0";
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAlterStatements(groupChatMessageTables()))
                .addAll(buildAlterStatements(privateChatMessageTables()))
                .addAll(buildAlterStatements(securedChatMessageTables()))
                .add(setRegistryVersionSql(53))
                .build();

        executeAll(statements);
    }

    /**
     * Turns each table name into one ALTER statement and keeps the order in which the table list
     * is given.
     */
    private ImmutableList<String> buildAlterStatements(final Iterable<String> tables) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(buildAlterStatement(table));
        }

        return builder.build();
    }
}
