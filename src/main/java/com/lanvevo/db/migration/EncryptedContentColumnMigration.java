/*
 * Adds a TEXT `encrypted_content` column to every table returned by securedChatMessageTables().
 * The setRegistryVersionSql(21) statement is appended, and the whole list is passed to executeAll
 * in one call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

final class EncryptedContentColumnMigration extends DatabaseMigration {

    EncryptedContentColumnMigration(SqlDatabase db) {
        super(db);
    }

    /**
     * The empty-string default lets the NOT NULL column be added to tables that already hold rows.
     */
    private String addColumnSql(final String table) {
        // NOTE: column default as empty string
        final String stmt = "ALTER TABLE `" + table + "` ADD COLUMN " +
                "`encrypted_content` TEXT NOT NULL DEFAULT ''";
        return stmt;
    }

    private ImmutableList<String> buildColumnStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (final String table : securedChatMessageTables()) {
            builder.add(addColumnSql(table));
        }
        return builder.build();
    }

    @Override
    public void migrate() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        // The column additions come first in the list, and the registry statement follows them.
        builder.addAll(buildColumnStatements());
        builder.add(setRegistryVersionSql(21));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }
}
