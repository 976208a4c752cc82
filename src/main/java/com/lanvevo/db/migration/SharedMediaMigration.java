package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops every table matching the private or group chat shared media prefix, then writes registry
 * version 4.
 */
final class SharedMediaMigration extends DatabaseMigration {
    SharedMediaMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> sql = new ArrayList<>();
        sql.addAll(sharedMediaStatements());
        sql.add(setRegistryVersionSql(4));
        executeAll(sql);
    }

    private ImmutableList<String> sharedMediaStatements() {
        // Neither prefix ends in an underscore, so tables whose names only start with them are
        // dropped as well.
        return expandTables(ImmutableList.of(
                "metoo_private_chat_shared_media",
                "metoo_group_chat_shared_media"));
    }
}
