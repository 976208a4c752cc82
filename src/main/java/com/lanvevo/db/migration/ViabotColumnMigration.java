/*
 * Adds a TEXT `viabot` column defaulting to an empty string to every group, private and secured
 * chat message table. It executes these followed by setRegistryVersionSql(25) in one executeAll
 * call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

public final class ViabotColumnMigration extends DatabaseMigration {

    ViabotColumnMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * The empty-string default lets the NOT NULL column be added to tables that already hold rows.
     */
    private String addColumnSql(final String table) {
        // NOTE: column default as empty string
        final String stmt = "ALTER TABLE `" + table + "` ADD COLUMN " +
                "`viabot` TEXT NOT NULL DEFAULT ''";
        return stmt;
    }

    private ImmutableList<String> buildColumnStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        // The three table lists are joined in the order group, private, secured, and the ALTER
        // statements follow that same order.
        ImmutableList<String> tables = new ImmutableList.Builder<String>()
                .addAll(groupChatMessageTables())
                .addAll(privateChatMessageTables())
                .addAll(securedChatMessageTables())
                .build();
        for (final String table : tables) {
            builder.add(addColumnSql(table));
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        builder.addAll(buildColumnStatements());
        // The registry statement is placed after every column addition.
        builder.add(setRegistryVersionSql(25));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }

}
