/*
 * Rewrites each per-conversation table whose name starts with metoo_group_chat_conversation_ or
 * metoo_private_chat_conversation_. For each one it creates a new table named with _convo_ in
 * place of _conversation_, copies the rows into the new column layout and drops the old table. All
 * old rows are read while the statement list is built, before executeAll runs anything. Group
 * tables are handled before private ones, and registry version 6 is recorded last.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConversationTableMigration extends DatabaseMigration {
    ConversationTableMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildGroupConversationStatements())
                .addAll(buildPrivateConversationStatements())
                .add(setRegistryVersionSql(6))
                .build();

        executeAll(statements);
    }

    /**
     * Reads every row while statements are being built. In buildGroupConvoInsert the three columns
     * become id, timestamp and at.
     */
    private List<Map<String, String>> queryGroupConversationRows(final String table) {
        return queryMaps("SELECT "
                + "`group_id`, `timestamp`, `new_at_message_received`"
                + " FROM `" + table + "`");
    }

    /**
     * Private tables hold key/value pairs. key becomes id and value becomes timestamp in the new
     * table.
     */
    private List<Map<String, String>> queryPrivateConversationRows(final String table) {
        return queryMaps("SELECT `key`, `value`"
                + " FROM `" + table + "`");
    }

    private String createGroupConvoTableSql(final String table) {
        return "CREATE TABLE IF NOT EXISTS " + "`" + table + "`"
                + " (" + "`id` INTEGER PRIMARY KEY, `timestamp` INTEGER NOT_NULL DEFAULT -1, `at` INTEGER NOT_NULL DEFAULT 0, `remove` INTEGER NOT_NULL DEFAULT 0"
                + ")";
    }

    private String createPrivateConvoTableSql(final String table) {
        return "CREATE TABLE IF NOT EXISTS " + "`" + table + "`"
                + " (" + "`id` INTEGER PRIMARY KEY, `timestamp` INTEGER NOT_NULL DEFAULT -1, `remove` INTEGER NOT_NULL DEFAULT 0"
                + ")";
    }

    /**
     * Builds a single multi-row INSERT covering every row read from the old table, with remove
     * fixed at 0. Example: {group_id=3, timestamp=100, new_at_message_received=1} gives (3, 100,
     * 1, 0). The tuples are joined with a bare comma.
     */
    private String buildGroupConvoInsert(final String table, final List<Map<String, String>> maps) {
        final List<String> values = new ArrayList<>();

        for (final Map<String, String> map : maps) {
            values.add("(" + map.get("group_id") + ", " + map.get("timestamp") + ", " + map.get("new_at_message_received") + ", 0)");
        }

        return "INSERT INTO `" + table + "` (`id`, `timestamp`, `at`, `remove`)"
                + " VALUES " + Joiner.on(',').join(values);
    }

    /**
     * Example: {key=7, value=250} gives the tuple (7, 250, 0).
     */
    private String buildPrivateConvoInsert(final String table, final List<Map<String, String>> maps) {
        final List<String> values = new ArrayList<>();

        for (final Map<String, String> map : maps) {
            values.add("(" + map.get("key") + ", " + map.get("value") + ", 0)");
        }

        return "INSERT INTO `" + table + "` (`id`, `timestamp`, `remove`)"
                + " VALUES " + Joiner.on(',').join(values);
    }

    /**
     * A table with no rows is only dropped, because a multi-row INSERT needs at least one VALUES
     * tuple. Otherwise the order is create, insert, drop, so when the statements run in order the
     * old table is dropped only after its rows are copied.
     */
    private ImmutableList<String> buildGroupConvoMigration(final String table) {
        final List<Map<String, String>> maps = queryGroupConversationRows(table);
        final ImmutableList<String> statements;

        if (maps.isEmpty()) {
            statements = ImmutableList.of(dropTableSql(table));
        }
        else {
            final String targetTable = toGroupConvoTableName(table);
            statements = new ImmutableList.Builder<String>()
                    .add(createGroupConvoTableSql(targetTable))
                    .add(buildGroupConvoInsert(targetTable, maps))
                    .add(dropTableSql(table))
                    .build();
        }

        return statements;
    }

    /**
     * tablesWithPrefix supplies the old table names. Each table's statements stay together, in
     * table order.
     */
    private ImmutableList<String> buildGroupConversationStatements() {
        final List<String> statements = new ArrayList<>();
        final List<String> tables = tablesWithPrefix("metoo_group_chat_conversation_");

        for (final String table : tables) {
            statements.addAll(buildGroupConvoMigration(table));
        }

        return ImmutableList.copyOf(statements);
    }

    private ImmutableList<String> buildPrivateConvoMigration(final String table) {
        final List<Map<String, String>> maps = queryPrivateConversationRows(table);
        final ImmutableList<String> statements;

        if (maps.isEmpty()) {
            statements = ImmutableList.of(dropTableSql(table));
        }
        else {
            final String targetTable = toPrivateConvoTableName(table);
            statements = new ImmutableList.Builder<String>()
                    .add(createPrivateConvoTableSql(targetTable))
                    .add(buildPrivateConvoInsert(targetTable, maps))
                    .add(dropTableSql(table))
                    .build();
        }

        return statements;
    }

    private ImmutableList<String> buildPrivateConversationStatements() {
        final List<String> statements = new ArrayList<>();
        final List<String> tables = tablesWithPrefix("metoo_private_chat_conversation_");

        for (final String table : tables) {
            statements.addAll(buildPrivateConvoMigration(table));
        }

        return ImmutableList.copyOf(statements);
    }

    /**
     * replaceFirst takes a regex, but the prefix has no special characters, so the swap is
     * literal: metoo_group_chat_conversation_12 becomes metoo_group_chat_convo_12.
     */
    private String toGroupConvoTableName(final String table) {
        return table.replaceFirst("metoo_group_chat_conversation_", "metoo_group_chat_convo_");
    }

    /**
     * The same literal prefix swap for private tables: metoo_private_chat_conversation_5 becomes
     * metoo_private_chat_convo_5.
     */
    private String toPrivateConvoTableName(final String table) {
        return table.replaceFirst("metoo_private_chat_conversation_", "metoo_private_chat_convo_");
    }
}
