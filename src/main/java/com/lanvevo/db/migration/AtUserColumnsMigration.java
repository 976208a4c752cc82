/*
 * Adds text columns for referenced users to every group and private chat message table, then
 * records registry version 12. buildMigrations collects the group-table statements first, then the
 * private-table statements, then the version update, and migrate passes the whole list to
 * executeAll in one call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

/**
 * 用于表升级的 SQL 语句.
 */
final class AtUserColumnsMigration extends DatabaseMigration {
    AtUserColumnsMigration(SqlDatabase db) {
        super(db);
    }

    private ImmutableList<String> buildMigrations() {
        ImmutableList.Builder<String> statements = ImmutableList.builder();
        for (String groupTable : tablesWithPrefix("metoo_group_chat_message_")) {
            statements.addAll(addGroupTableColumnsSql(groupTable));
        }

        for (String privateTable : tablesWithPrefix("metoo_private_chat_message_")) {
            statements.addAll(addPrivateTableColumnsSql(privateTable));
        }
        // The version statement goes last in the list, after every ALTER.
        statements.add(setRegistryVersionSql(12));

        return statements.build();
    }

    @Override
    public void migrate() {
        executeAll(buildMigrations());
    }

    private ImmutableList<String> addPrivateTableColumnsSql(String tableName) {
        return ImmutableList.of("ALTER TABLE `" + tableName + "` ADD `ref_user_id_list` TEXT NOT NULL DEFAULT '' ",
                "ALTER TABLE `" + tableName + "` ADD `ref_user_name_list` TEXT NOT NULL DEFAULT '' ");
    }

    /**
     * Group tables get one more column than private tables: at_user_name_list on top of the two
     * ref_user columns. Each column defaults to an empty string, so existing rows satisfy NOT
     * NULL.
     */
    private ImmutableList<String> addGroupTableColumnsSql(String tableName) {
        return ImmutableList.of("ALTER TABLE `" + tableName + "` ADD `at_user_name_list` TEXT NOT NULL DEFAULT '' ",
                "ALTER TABLE `" + tableName + "` ADD `ref_user_id_list` TEXT NOT NULL DEFAULT '' ",
                "ALTER TABLE `" + tableName + "` ADD `ref_user_name_list` TEXT NOT NULL DEFAULT '' ");
    }
}
