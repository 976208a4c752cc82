/*
 * Creates a pending-queue table for each private message table and fills it with the lowest and
 * highest cursor for each user_id found there, then records registry version 10. buildMigrations
 * places all CREATE statements ahead of all INSERT statements. The CREATEs come from the numeric
 * suffixes of the table names and the INSERTs from a grouped query on each table, so each insert
 * comes after its table's creation.
 */
package com.lanvevo.db.migration;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 迁移任务：待处理队列索引
 */
final class PendingQueueMigration extends DatabaseMigration {
    PendingQueueMigration(SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder<String>()
                .addAll(buildMigrations())
                .add(setRegistryVersionSql(10))
                .build());
    }

    private ImmutableList<String> buildMigrations() {
        ImmutableList<String> messageTables = tablesWithPrefix("metoo_private_chat_message_");
        ImmutableList<String> createStatements =
                buildPendingQueueStatements(extractRoomIds(messageTables, "metoo_private_chat_message_"));
        ImmutableList<String> insertStatements = buildPendingQueueInserts(messageTables);
        return new ImmutableList.Builder<String>()
                .addAll(createStatements)
                .addAll(insertStatements)
                .build();
    }

    private ImmutableList<String> buildPendingQueueStatements(ImmutableSet<Long> ids) {
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (Long id : ids) {
            statements.add(createPendingQueueTableSql(id.longValue()));
        }
        return statements.build();
    }

    private String createPendingQueueTableSql(long id) {
        String tableName = "metoo_private_chat_text_message_index_pending_queue_" + id;
        // room_id is the primary key, so a second insert for the same room replaces its cursor
        // range.
        return "CREATE TABLE IF NOT EXISTS `" + tableName
                + "` (`room_id` INTEGER PRIMARY KEY, `start_cursor` INTEGER NOT NULL DEFAULT -1, `end_cursor` INTEGER NOT NULL DEFAULT -1)";
    }

    /**
     * Emits one multi-row INSERT per private message table that holds rows.
     */
    private ImmutableList<String> buildPendingQueueInserts(ImmutableList<String> messageTables) {
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<String>();
        for (String messageTable : messageTables) {
            String insert = buildPendingQueueInsert(messageTable);
            if (insert != null) {
                statements.add(insert);
            }
        }
        return statements.build();
    }

    private String buildPendingQueueInsert(String messageTable) {
        List<Map<String, String>> rows = queryCursorRanges(messageTable);
        if (rows.isEmpty()) {
            // An empty table gives no GROUP BY rows; returning null avoids an INSERT with no
            // VALUES list, and buildPendingQueueInserts skips the null.
            return null;
        }
        return insertPendingQueueSql(pendingQueueTableName(messageTable), rows);
    }

    private String insertPendingQueueSql(String tableName, List<Map<String, String>> rows) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> row : rows) {
            // Each user_id becomes a room_id, with -1 passed as the default for all three columns.
            // Example: rows (7, 3, 90) and (9, 12, 40) give VALUES (7, 3, 90), (9, 12, 40).
            values.add("(" + MapUtils.getLong(row, "user_id", -1L) + ", "
                    + MapUtils.getLong(row, "start_cursor", -1L) + ", "
                    + MapUtils.getLong(row, "end_cursor", -1L) + ")");
        }
        return "INSERT OR REPLACE INTO `" + tableName + "` (`room_id`, `start_cursor`, `end_cursor`) VALUES "
                + Joiner.on(", ").join(values);
    }

    private ImmutableSet<Long> extractRoomIds(ImmutableList<String> tableNames, String prefix) {
        // The set drops duplicate ids. A suffix that is not a decimal long is logged and left out,
        // so that table gets no CREATE.
        ImmutableSet.Builder<Long> ids = new ImmutableSet.Builder<Long>();
        for (String tableName : tableNames) {
            try {
                ids.add(Long.valueOf(Long.parseLong(tableName.substring(prefix.length()))));
            } catch (NumberFormatException e) {
                Logger.logError(e);
            }
        }
        return ids.build();
    }

    private String pendingQueueTableName(String messageTable) {
        return "metoo_private_chat_text_message_index_pending_queue_"
                + messageTable.substring("metoo_private_chat_message_".length());
    }

    private List<Map<String, String>> queryCursorRanges(String messageTable) {
        // MIN and MAX per user_id give the first and last cursor of each user_id group in this
        // table.
        return queryMaps("SELECT `user_id`, MIN(`cursor`) AS `start_cursor`, MAX(`cursor`) AS `end_cursor` FROM `"
                + messageTable + "` GROUP BY `user_id`");
    }
}
