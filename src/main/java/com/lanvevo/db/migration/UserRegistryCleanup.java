/*
 * Builds one DELETE for each table that tablesWithPrefix returns for metoo_user_registry_. The
 * drop statements for the metoo_member_list_initialized_group_ prefix follow, then the statement
 * setting registry version 31, all run through executeAll in that order. The logic matches
 * RegistryCleanup and GroupMemberRegistryCleanup except for the version number.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;

class UserRegistryCleanup extends DatabaseMigration {

    UserRegistryCleanup(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildRegistryCleanup())
                .addAll(buildMemberListCleanup())
                .add(setRegistryVersionSql(31))
                .build();
        executeAll(statements);
    }

    private ImmutableList<String> buildMemberListCleanup() {
        return dropStatementsForPrefix("metoo_member_list_initialized_group_");
    }

    private ImmutableList<String> buildRegistryCleanup() {
        List<String> tables = tablesWithPrefix("metoo_user_registry_");
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (String table : tables) {
            // With no matching tables no deletes are built, so only the drops and the version
            // statement run.
            builder.add(deleteRegistryEntrySql(table));
        }
        return builder.build();
    }

    // Removes the registry entry stored under key 9.
    private String deleteRegistryEntrySql(String table) {
        return "DELETE FROM `" + table + "` WHERE `key`=9";
    }
}
