/*
 * Issues the same statements as the version 35 cleanup, key 9 deletes in each user registry table
 * and drops under the member-list-initialized-group prefix, and then writes registry version 37,
 * all in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class UserRegistryCleanupV2Migration extends DatabaseMigration {
    UserRegistryCleanupV2Migration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(userRegistryStatements())
                .addAll(initializedGroupStatements())
                .add(setRegistryVersionSql(37))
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
        // The delete matches on key alone, so other registry rows stay, and a table without this
        // row is not changed.
        return "DELETE FROM `" + tableName + "` WHERE `key`=9";
    }
}
