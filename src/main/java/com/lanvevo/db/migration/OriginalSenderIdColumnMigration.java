/*
 * Adds an INTEGER original_sender_id column defaulting to -1 to every table whose name starts with
 * metoo_group_chat_message_ or metoo_private_chat_message_. It then records registry version 7.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

final class OriginalSenderIdColumnMigration extends DatabaseMigration {
    OriginalSenderIdColumnMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildOriginalSenderIdStatements())
                .add(setRegistryVersionSql(7))
                .build();

        executeAll(statements);
    }

    private String addColumnSql(final String table) {
        return "ALTER TABLE " + "`" + table + "`" + " ADD COLUMN `original_sender_id` INTEGER NOT NULL DEFAULT -1";
    }

    /**
     * Table names come straight from tablesWithPrefix. Group tables are listed before private
     * ones, and each table yields one ALTER, so 3 group tables and 2 private tables give five
     * statements.
     */
    private ImmutableList<String> buildOriginalSenderIdStatements() {
        final ImmutableList<String> tables = new ImmutableList.Builder<String>()
                .addAll(tablesWithPrefix("metoo_group_chat_message_"))
                .addAll(tablesWithPrefix("metoo_private_chat_message_"))
                .build();
        final List<String> statements = new ArrayList<>();

        for (final String table : tables) {
            statements.add(addColumnSql(table));
        }

        return ImmutableList.copyOf(statements);
    }
}
