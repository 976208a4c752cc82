/*
 * Builds a text-message index pending queue from the group chat message tables. For each
 * metoo_group_chat_message_ table it creates a queue table, named from the first
 * underscore-separated part of the table's suffix. It then fills that table with one row per
 * user_id holding the lowest and highest cursor. Every CREATE is queued before every INSERT, and
 * registry version 11 is recorded last.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TextMessageIndexMigration extends DatabaseMigration {
    TextMessageIndexMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildPendingQueueStatements())
                .add(setRegistryVersionSql(11))
                .build();

        executeAll(statements);
    }

    /**
     * The CREATEs come first, so when the statements run in list order each INSERT targets a queue
     * table that already exists. The cursor queries run now, before anything is executed.
     */
    private ImmutableList<String> buildPendingQueueStatements() {
        final ImmutableList<String> chatMessageTables = tablesWithPrefix("metoo_group_chat_message_");
        final ImmutableList<String> creates = buildPendingQueueCreates(chatMessageTables);
        final ImmutableList<String> inserts = buildPendingQueueInserts(chatMessageTables);
        return new ImmutableList.Builder<String>()
                .addAll(creates)
                .addAll(inserts)
                .build();
    }

    private ImmutableList<String> buildPendingQueueCreates(final ImmutableList<String> tables) {
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            builder.add(createPendingQueueTableSql(table));
        }

        return builder.build();
    }

    /**
     * Example: metoo_group_chat_message_42_old has the suffix 42_old and gives
     * ..._pending_queue_42. Tables whose suffixes share the same first part map to one queue
     * table, which IF NOT EXISTS creates only once.
     */
    private String createPendingQueueTableSql(final String table) {
        final String indexTableName = "metoo_group_chat_text_message_index_pending_queue_"
                + table.substring("metoo_group_chat_message_".length()).split("_")[0];  //keep only the part of the suffix before the first '_'
        return "CREATE TABLE IF NOT EXISTS " + String.format("`%s`", indexTableName)
                + " (`room_id` INTEGER PRIMARY KEY, `start_cursor` INTEGER NOT NULL DEFAULT -1, `end_cursor` INTEGER NOT NULL DEFAULT -1)";
    }

    /**
     * Null results are skipped, so a table with no rows contributes only its CREATE.
     */
    private ImmutableList<String> buildPendingQueueInserts(final ImmutableList<String> tables) {
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        for(final String table : tables) {
            final String insert = buildPendingQueueInsert(table);
            if(insert != null) {
                builder.add(insert);
            }
        }

        return builder.build();
    }

    private String buildPendingQueueInsert(final String table) {
        final List<Map<String, String>> maps = queryCursorRanges(table);
        final String targetTable = pendingQueueTableName(table);
        return buildPendingQueueInsertStatement(targetTable, maps);
    }

    /**
     * Example: the rows {user_id=9, start_cursor=3, end_cursor=20} and {user_id=4, start_cursor=1,
     * end_cursor=1} give (9, 3, 20), (4, 1, 1). -1 is passed as the fallback for each field,
     * matching the column defaults.
     */
    private String buildPendingQueueInsertStatement(final String targetTable, final List<Map<String, String>> fields) {
        if(fields.isEmpty()) {
            return null;  //no rows to copy, so no insert statement
        }
        final List<String> values = new ArrayList<>(fields.size());

        for(final Map<String, String> map : fields) {
            values.add("("
                    + MapUtils.getLong(map, "user_id", -1L)       //user_id of the message table becomes room_id of the index table
                    + ", " + MapUtils.getLong(map, "start_cursor", -1L)
                    + ", " + MapUtils.getLong(map, "end_cursor", -1L)
                    + ")");
        }

        // OR REPLACE lets a later row with the same room_id, from another table mapped to the same
        // queue, replace the earlier row instead of breaking the primary key.
        return "INSERT OR REPLACE INTO " + String.format("`%s`", targetTable)
                + " (`room_id`, `start_cursor`, `end_cursor`) VALUES " + Joiner.on(", ").join(values);
    }

    /**
     * Must produce the same name as createPendingQueueTableSql, or the inserts would target a
     * table that was never created.
     */
    private String pendingQueueTableName(final String table) {
        return "metoo_group_chat_text_message_index_pending_queue_" + table.substring("metoo_group_chat_message_".length()).split("_")[0];  //keep only the part of the suffix before the first '_'
    }

    /**
     * GROUP BY user_id gives one row per user with the MIN and MAX of cursor. An empty table
     * returns no rows.
     */
    private List<Map<String, String>> queryCursorRanges(final String table) {
        return queryMaps("SELECT"
                + " `user_id`, MIN(`cursor`) AS `start_cursor`, MAX(`cursor`) AS `end_cursor`"
                + " FROM " + String.format("`%s`", table) + " GROUP BY `user_id`");
    }
}
