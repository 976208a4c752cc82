/*
 * Adds a text viashare column with an empty-text default to every group, private and secured chat
 * message table, then writes registry version 42 in the same executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

final class ViaShareColumnMigration extends DatabaseMigration {
    ViaShareColumnMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(addColumnStatements(groupChatMessageTables()))
                .addAll(addColumnStatements(privateChatMessageTables()))
                .addAll(addColumnStatements(securedChatMessageTables()))
                .add(setRegistryVersionSql(42))
                .build());
    }

    private String addColumnStatement(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `viashare` TEXT NOT NULL DEFAULT ''";
    }

    private ImmutableList<String> addColumnStatements(Iterable<String> tables) {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String tableName : tables) {
            builder.add(addColumnStatement(tableName));
        }
        return builder.build();
    }
}
