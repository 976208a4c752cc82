/*
 * Stores message rows per uid, keyed by uuid and carrying a cursor, type, room type, room id and
 * text data, with a unique index on cursor. Rows are removed by room, by room type, by cursor
 * range within a room, by a set of cursors or by a set of uuids. insertAll writes CallSummary
 * objects into the same columns in one multi-row statement. Room type is stored as
 * ChatType.getValue(), so every room filter compares against that integer.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class MessageTable extends BaseTable {
    private final String tableName;

    public MessageTable(SqlDatabase db, String dbName, String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        String tableName = tableName(uid);
        // The second statement adds a unique index on cursor, so two rows cannot share a non-null
        // cursor, while SQLite still allows several NULL cursors.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName + "` (" +
                        "`uuid` TEXT PRIMARY KEY, " +
                        "`cursor` INTEGER, " +
                        "`type` INTEGER, " +
                        "`room_type` INTEGER, " +
                        "`room_id` INTEGER, " +
                        "`data` TEXT NOT NULL)",
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`" + cursorIndexName(uid) + "` " +
                        "ON `" + tableName + "` (`cursor`)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    public void deleteByRoom(long uid, ChatType chatType, long roomId) {
        // Both room_id and room_type must match, since the same room id can appear under different
        // chat types.
        execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                "WHERE `room_id`=" + roomId + " AND " +
                "`room_type`=" + chatType.getValue());
    }

    public void deleteByRoomType(long uid, ChatType chatType) {
        execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                "WHERE `room_type`=" + chatType.getValue());
    }

    public void deleteRoomUpToCursor(long uid, ChatType chatType, long roomId, long cursor) {
        // Removes a room's rows whose cursor is at or below the limit: with cursor 50, rows at 12
        // and 50 go and 51 stays.
        execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                "WHERE `room_id`=" + roomId + " AND " +
                "`room_type`=" + chatType.getValue() + " AND " +
                "`cursor`<=" + cursor);
    }

    public void deleteByCursors(long uid, Set<Long> cursors) {
        // Skipping an empty set avoids building a statement with an empty IN list.
        if (!cursors.isEmpty()) {
            execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                    "WHERE `cursor` IN (" + Joiner.on(", ").join(cursors) + ")");
        }
    }

    public void deleteByUuids(long uid, Set<String> uuids) {
        if (!uuids.isEmpty()) {
            // The joiner puts each uuid in single quotes: a set {a, b} becomes IN ('a', 'b').
            execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                    "WHERE `uuid` IN ('" + Joiner.on("', '").join(uuids) + "')");
        }
    }

    public void insertAll(long uid, Collection<CallSummary> callSummaries) {
        if (!callSummaries.isEmpty()) {
            List<String> values = new ArrayList<>();
            for (CallSummary callSummary : callSummaries) {
                // Column mapping per summary: name to uuid, start time to cursor, type to type,
                // count to room_type, duration to room_id, and the subtitle, after escapeValue, to
                // data.
                values.add("('" + callSummary.getName() + "', " +
                        callSummary.getStartTime() + ", " +
                        callSummary.getType() + ", " +
                        callSummary.getCount() + ", " +
                        callSummary.getDuration() + ", " + "'" +
                        escapeValue(callSummary.getSubtitle()) + "')");
            }
            // INSERT OR REPLACE removes any existing row that clashes on the uuid key or on the
            // unique cursor index, so a summary whose start time equals another row's cursor
            // displaces that row.
            execute(uid, "INSERT OR REPLACE INTO " + tableName(uid) + " (" +
                    "`uuid`, `cursor`, `type`, `room_type`, `room_id`, `data` ) VALUES " +
                    Joiner.on(',').join(values));
        }
    }

    private String cursorIndexName(long uid) {
        // Builds getName() + "unrecognized_message_cursor_idx_" + uid; for uid 42 the suffix is
        // unrecognized_message_cursor_idx_42, giving each uid's table its own index name.
        return getName().concat("unrecognized_message_cursor_idx_").concat(Long.toString(uid));
    }
}
