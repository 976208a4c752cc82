/*
 * Deletes the key 9 row from each user registry table, drops every table matching the
 * member-list-initialized-group prefix, and writes registry version 35, in that order, in one
 * executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class UserRegistryCleanupMigration extends DatabaseMigration {
    UserRegistryCleanupMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(userRegistryStatements())
                .addAll(initializedGroupStatements())
                .add(setRegistryVersionSql(35))
                .build());
    }

    private ImmutableList<String> initializedGroupStatements() {
        return dropStatementsForPrefix("metoo_member_list_initialized_group_");
    }

    private ImmutableList<String> userRegistryStatements() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (String tableName : tablesWithPrefix("metoo_user_registry_")) {
            builder.add(deleteRegistryKeyStatement(tableName));
        }
        return builder.build();
    }

    private String deleteRegistryKeyStatement(String tableName) {
        // Only the key 9 row is removed; a table without such a row is left unchanged.
        return "DELETE FROM `" + tableName + "` WHERE `key`=9";
    }
}
