/*
 * Stores one start/end cursor range per room for each uid and returns a single range at a time.
 * findFirst reads at most one row and turns it into a RoomCursorRange through toRecords. insert
 * replaces a room's range and deleteByRoomId removes it.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.entity.message.record.RoomCursorRange;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RoomCursorRangeTable extends BaseTable {
    private final String tableName;

    public RoomCursorRangeTable(SqlDatabase db, String dbName,
                                String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    public Optional<RoomCursorRange> findFirst(long uid) {
        List<Map<String, String>> records = query(uid,
                "SELECT `room_id`, `start_cursor`, `end_cursor` FROM `" + tableName(uid) + "` LIMIT 1");
        // An empty result becomes Optional.absent(); otherwise the list from toRecords has exactly
        // one element because of LIMIT 1.
        return records.isEmpty() ? Optional.<RoomCursorRange>absent() : Optional.of(toRecords(records).get(0));
    }

    public void deleteByRoomId(long uid, long roomId) {
        execute(uid,
                "DELETE FROM `" + tableName(uid) + "` WHERE `room_id`=" + roomId);
    }

    public void insert(long uid, RoomCursorRange record) {
        execute(uid,
                "INSERT OR REPLACE INTO `" + tableName(uid) +
                        "` (`room_id`, `start_cursor`, `end_cursor`) VALUES (" + record.getRoomId() + ", " +
                        record.getStartCursor() + ", " + record.getEndCursor() + ")");
    }

    private ImmutableList<RoomCursorRange> toRecords(List<Map<String, String>> data) {
        List<RoomCursorRange> records = new ArrayList<>();
        for (Map<String, String> record : data) {
            // readLong comes from BaseTable; each of the three columns is looked up by name in the
            // row map.
            long roomId = readLong(record, "room_id");
            long startCursor = readLong(record, "start_cursor");
            long endCursor = readLong(record, "end_cursor");
            records.add(new RoomCursorRange(roomId, startCursor, endCursor));
        }
        return ImmutableList.copyOf(records);
    }

    private List<Map<String, String>> query(long uid, String sql) {
        // Passes straight through to queryRows.
        return queryRows(uid, sql);
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        // A missing start or end cursor defaults to -1.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`room_id` INTEGER PRIMARY KEY, " +
                        "`start_cursor` INTEGER NOT NULL DEFAULT -1, " +
                        "`end_cursor` INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }
}
