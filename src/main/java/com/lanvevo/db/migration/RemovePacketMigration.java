/*
 * Takes its statement list from expandTables for two sending-remove packet table prefixes, one
 * group and one private, appends the update to registry version 15, and runs everything in one
 * executeAll call.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class RemovePacketMigration extends DatabaseMigration {

    RemovePacketMigration(SqlDatabase db) {
        super(db);
    }

    private ImmutableList<String> buildPacketRemovalStatements() {
        return expandTables(ImmutableList.of("metoo_sending_remove_group_chat_message_packet_",
                "metoo_sending_remove_private_chat_message_packet_"));
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder<String>()
                .addAll(buildPacketRemovalStatements())
                .add(setRegistryVersionSql(15))
                .build());
    }
}
