/*
 * Adds a nullable INTEGER fsauid column to the private chat message tables only, and then records
 * registry version 49.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

public class FsauidColumnMigration extends DatabaseMigration {
    FsauidColumnMigration(final SqlDatabase db) {
        super(db);
    }

    /**
     * No default is given, so rows already in the table read NULL for fsauid after the ALTER.
     */
    private ImmutableList<String> addColumnSql(final String tableName) {
        return ImmutableList.of("ALTER TABLE " + String.format("`%s`", tableName) + " ADD COLUMN " + String.format("`%s`", "fsauid") + " INTEGER");
    }

    private ImmutableList<String> buildFsauidStatements() {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final ImmutableList<String> privateTables = privateChatMessageTables();
        for (final String table : privateTables) {
            builder.addAll(addColumnSql(table));
        }
        // The version statement is appended after all the ALTERs, so it comes last in the list.
        builder.add(setRegistryVersionSql(49));
        return builder.build();
    }

    @Override
    public void migrate() {
        executeAll(buildFsauidStatements());
    }
}
