/*
 * Passes two cursor-table name prefixes, one for group chats and one for private chats, to
 * expandTables. It executes the statements that come back, followed by setRegistryVersionSql(22),
 * in one executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class FirstReceivedCursorMigration extends DatabaseMigration {

    FirstReceivedCursorMigration(SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        builder.addAll(buildCursorStatements());
        builder.add(setRegistryVersionSql(22));
        final ImmutableList<String> stmts = builder.build();
        executeAll(stmts);
    }

    private ImmutableList<String> buildCursorStatements() {
        // Both strings end in an underscore, matching the per-id table names such as
        // metoo_private_chat_convo_<uid> used by the other migrations.
        final ImmutableList<String> tobeUpdated = ImmutableList.of(
                "metoo_group_chat_first_received_message_cursor_",
                "metoo_private_chat_first_received_message_cursor_");
        return expandTables(tobeUpdated);
    }
}
