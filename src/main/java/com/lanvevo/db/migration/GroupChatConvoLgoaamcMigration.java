/*
 * Adds an integer lgoaamc column, defaulting to 0, to every table matching the group chat convo
 * prefix, then writes registry version 40, all in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class GroupChatConvoLgoaamcMigration extends DatabaseMigration {
    GroupChatConvoLgoaamcMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(groupChatConvoStatements())
                .add(setRegistryVersionSql(40))
                .build());
    }

    private ImmutableList<String> groupChatConvoStatements() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String tableName : tablesWithPrefix("metoo_group_chat_convo")) {
            builder.add(addColumnStatement(tableName));
        }
        return builder.build();
    }

    private String addColumnStatement(String tableName) {
        // SQLite accepts a NOT NULL column added by ALTER only when it has a non-null default, so
        // existing rows read 0.
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `lgoaamc` INTEGER NOT NULL DEFAULT 0";
    }
}
