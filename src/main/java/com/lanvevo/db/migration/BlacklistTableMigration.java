/*
 * Queues the statements that dropStatementsForPrefix builds for the metoo_blacklist prefix, then
 * the registry version 5 statement, and runs them all in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

final class BlacklistTableMigration extends DatabaseMigration {
    BlacklistTableMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final List<String> statements = new ArrayList<>();
        statements.addAll(dropStatementsForPrefix("metoo_blacklist"));
        statements.add(setRegistryVersionSql(5));
        executeAll(statements);
    }
}
