/*
 * Asks indexesWithName for the indexes matching DIRECTION_INDEX_NAME and builds a DROP INDEX
 * statement for each one. These are executed in one executeAll call, with the
 * setRegistryVersionSql(23) statement placed after the drops in the list.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

final class DropDirectionIndexMigration extends DatabaseMigration {

    DropDirectionIndexMigration(SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        // NOTE: drop direction indexes first!
        builder.addAll(buildDropIndexStatements());

        // set registry at the end
        builder.add(setRegistryVersionSql(23));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }

    /**
     * Passed to indexesWithName unchanged as the name to match.
     */
    private static final String DIRECTION_INDEX_NAME = "%chat_message_direction_idx%";

    private ImmutableList<String> buildDropIndexStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        final ImmutableList<String> names = indexesWithName(DIRECTION_INDEX_NAME);
        // If no index matches, the builder stays empty and only the registry statement is
        // executed.
        for (final String name : names) {
            builder.add("DROP INDEX `" + name + "`");
        }
        return builder.build();
    }
}
