/*
 * Adds an integer isfllw column, defaulting to 0, to every table matching the group member prefix,
 * then writes registry version 36 in the same executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class GroupMemberFollowColumnMigration extends DatabaseMigration {
    GroupMemberFollowColumnMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(groupMemberStatements())
                .add(setRegistryVersionSql(36))
                .build());
    }

    private String addColumnStatement(String tableName) {
        // The non-null default is required for SQLite to add a NOT NULL column to a table that
        // already holds rows.
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `isfllw` INTEGER NOT NULL DEFAULT 0";
    }

    private ImmutableList<String> groupMemberStatements() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (String tableName : tablesWithPrefix("metoo_group_member")) {
            builder.add(addColumnStatement(tableName));
        }
        return builder.build();
    }
}
