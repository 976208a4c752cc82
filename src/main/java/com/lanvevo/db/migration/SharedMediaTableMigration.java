/*
 * Queues the statements that expandTables builds for the private and group shared-media prefixes,
 * then the registry version 8 statement, and runs them all in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

final class SharedMediaTableMigration extends DatabaseMigration{
    SharedMediaTableMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final List<String> statements = new ArrayList<>();
        statements.addAll(buildSharedMediaStatements());
        statements.add(setRegistryVersionSql(8));
        executeAll(statements);
    }

    /**
     * The private prefix is listed before the group prefix.
     */
    private ImmutableList<String> buildSharedMediaStatements() {
        final ImmutableList<String> prefixes = ImmutableList.of(
                "metoo_private_chat_shared_media",
                "metoo_group_chat_shared_media");
        return expandTables(prefixes);
    }
}
