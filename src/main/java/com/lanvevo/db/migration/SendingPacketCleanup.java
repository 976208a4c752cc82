/*
 * Lists ten sending-packet base table names and passes them to expandTables from the base class,
 * which returns the statements to run. The statement that sets registry version 3 is appended
 * after those statements, and executeAll receives the list in that order.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

final class SendingPacketCleanup extends DatabaseMigration {

    SendingPacketCleanup(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        List<String> statements = new ArrayList<>();
        statements.addAll(buildPacketStatements());
        // Adding the version statement last keeps it behind every packet statement in the list.
        statements.add(setRegistryVersionSql(3));
        executeAll(statements);
    }

    private ImmutableList<String> buildPacketStatements() {
        // Each packet kind appears as a group and private pair. A name added here is expanded and
        // run with the others in the same migration.
        ImmutableList<String> template = ImmutableList.of(
                "metoo_sending_set_group_chat_convo_read_packet",
                "metoo_sending_set_private_chat_convo_read_packet",
                "metoo_sending_clear_group_chat_messages_packet",
                "metoo_sending_clear_private_chat_messages_packet",
                "metoo_sending_ignore_unread_group_chat_messages_packet",
                "metoo_sending_ignore_unread_private_chat_messages_packet",
                "metoo_sending_set_group_chat_message_read_packet",
                "metoo_sending_set_private_chat_message_read_packet",
                "metoo_sending_remove_group_chat_message_packet",
                "metoo_sending_remove_private_chat_message_packet"
        );
        return expandTables(template);
    }
}
