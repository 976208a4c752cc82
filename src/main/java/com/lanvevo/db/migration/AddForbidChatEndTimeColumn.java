/*
 * Adds an integer forbid_chat_end_time column to every table that tablesWithPrefix returns for the
 * metoo_group_member prefix. The statement that sets registry version 32 is appended after all the
 * column additions, and the whole list goes to executeAll in that order.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;

class AddForbidChatEndTimeColumn extends DatabaseMigration {

    AddForbidChatEndTimeColumn(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildAddForbidEndTimeStatements())
                .add(setRegistryVersionSql(32))
                .build();
        executeAll(statements);
    }

    private String addColumnSql(String table) {
        // Each call yields one ALTER TABLE for one table. SQLite accepts a NOT NULL column on
        // existing rows only with a non-null default, so DEFAULT 0 gives those rows their value.
        return "ALTER TABLE `"
                + table
                + "` "
                + "ADD COLUMN `"
                + "forbid_chat_end_time"
                + "` "
                + "INTEGER NOT NULL DEFAULT 0";
    }

    private ImmutableList<String> buildAddForbidEndTimeStatements() {
        List<String> tables = tablesWithPrefix("metoo_group_member");
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (String table : tables) {
            builder.add(addColumnSql(table));
        }
        return builder.build();
    }
}
