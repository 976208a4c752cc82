/*
 * Keeps at most one row per group in a per-uid SQLite table, holding a label string, a cursor and
 * a send counter, exchanged as LabeledSpanEvent values. insert writes an event and loadAll parses
 * every row through GroupRecordParser. incrementSendTimes counts another attempt only while the
 * stored cursor still matches, and deleteByGroupId removes the group's row.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.parse.GroupRecordParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class GroupCursorTable extends BaseTable {
    private final String tableName;

    public GroupCursorTable(SqlDatabase db, String dbName,
                            String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        // group_id is the primary key, so a group never has two rows; omitted columns fall back to
        // cursor -1 and send_times 1.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`group_id` INTEGER PRIMARY KEY, " +
                        "`uuid` TEXT NOT NULL DEFAULT '', " +
                        "`cursor` INTEGER NOT NULL DEFAULT -1, " +
                        "`send_times` INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    public List<LabeledSpanEvent> loadAll(long uid) {
        List<Map<String, String>> data = queryRows(uid,
                "SELECT `send_times`, `group_id`, `uuid`, `cursor` " +
                        "FROM `" + tableName(uid) + "`");
        return GroupRecordParser.parseAll(data);
    }

    public long getCursor(long uid, long groupId) {
        // Reads the cursor column for one group; the key guarantees at most one matching row.
        return queryLong(uid,
                "SELECT `cursor` FROM `" + tableName(uid) + "` WHERE `group_id`=" + groupId);
    }

    public void incrementSendTimes(long uid, long groupId, long cursor) {
        // Only the row whose cursor still equals the argument is bumped: with group 12 stored at
        // cursor 40, a call with cursor 41 updates nothing.
        execute(uid,
                "UPDATE `" + tableName(uid) + "` " +
                        "SET `send_times`=`send_times` + 1 " +
                        "WHERE `group_id`=" + groupId + " " +
                        "AND `cursor`=" + cursor);
    }

    public void deleteByGroupId(long uid, long groupId) {
        execute(uid,
                "DELETE FROM `" + tableName(uid) + "` WHERE `group_id`=" + groupId);
    }

    public void insert(long uid, LabeledSpanEvent spanEvent) {
        // Mapping: type to send_times, end to group_id, label to uuid, start to cursor. OR REPLACE
        // on group_id means a new event for the same group overwrites the old row and resets
        // send_times to the event's type value.
        execute(uid,
                "INSERT OR REPLACE INTO `" + tableName(uid) + "` (" +
                        "`send_times`, `group_id`, `uuid`, `cursor`) " +
                        "VALUES (" + spanEvent.getType() + ", " +
                        spanEvent.getEnd() + ", " +
                        "'" + spanEvent.getLabel() + "', " +
                        spanEvent.getStart() + ")");
    }
}
