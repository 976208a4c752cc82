/*
 * Adds an original_sender_id integer column to each table returned by securedChatMessageTables.
 * The statement that sets registry version 28 follows those additions, and the whole ordered list
 * is handed to executeAll.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;

final class AddOriginalSenderColumn extends DatabaseMigration {

    AddOriginalSenderColumn(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAddSenderColumnStatements())
                .add(setRegistryVersionSql(28))
                .build();
        executeAll(statements);
    }

    private String addColumnSql(String table) {
        String column = "original_sender_id";
        // Existing rows receive -1 through the DEFAULT, which SQLite requires when a NOT NULL
        // column is added to a table that already holds rows.
        return "ALTER TABLE `" + table + "` ADD COLUMN `" + column + "` INTEGER NOT NULL DEFAULT -1";
    }

    private ImmutableList<String> buildAddSenderColumnStatements() {
        ImmutableList<String> tables = securedChatMessageTables();
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (String table : tables) {
            builder.add(addColumnSql(table));
        }
        return builder.build();
    }
}
