/*
 * Drops every table matching the http record prefix and then writes registry version 41, in one
 * executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

final class HttpRecordMigration extends DatabaseMigration {
    HttpRecordMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .addAll(httpRecordStatements())
                .add(setRegistryVersionSql(41))
                .build());
    }

    private ImmutableList<String> httpRecordStatements() {
        // If no table matches, the list is empty and only the version write runs.
        return dropStatementsForPrefix("metoo_http_record_");
    }
}
