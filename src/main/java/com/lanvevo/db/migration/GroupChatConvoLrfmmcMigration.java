/*
 * Adds an integer lrfmmc column, defaulting to 0, to every table matching the group chat convo
 * prefix, then writes registry version 38 in the same executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class GroupChatConvoLrfmmcMigration extends DatabaseMigration {
    GroupChatConvoLrfmmcMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(groupChatConvoStatements())
                .add(setRegistryVersionSql(38))
                .build());
    }

    private String addColumnStatement(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `lrfmmc` INTEGER NOT NULL DEFAULT 0";
    }

    private ImmutableList<String> groupChatConvoStatements() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        // The prefix has no trailing underscore, so any table whose name begins with it is
        // altered, and a table that already has lrfmmc makes its ALTER fail.
        for (String tableName : tablesWithPrefix("metoo_group_chat_convo")) {
            builder.add(addColumnStatement(tableName));
        }
        return builder.build();
    }
}
