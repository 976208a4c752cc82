/*
 * Keeps a timestamp for each room, identified by room type plus room id, per uid, and returns them
 * as SortKey values through RoomParser. Rows are deleted for one room or for a set of room types.
 * A single insert deletes the room's existing row first, while insertAll writes all keys in one
 * statement without that step. Room types are stored as ChatType.getValue() integers throughout.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.parse.RoomParser;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomTimestampTable extends BaseTable {
    private final String tableName;

    public RoomTimestampTable(SqlDatabase db, String dbName,
                              String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    public void deleteRoomTypes(long uid, EnumSet<ChatType> chatTypes) {
        // The enum set becomes its integer values: two types with values 1 and 3 give IN (1, 3).
        Set<Integer> values = toRoomTypeValues(chatTypes);
        execute(uid, "DELETE FROM `" + tableName(uid) + "` " +
                "WHERE `room_type` IN (" + Joiner.on(", ").join(values) + ")");
    }

    public void deleteRoom(long uid, ChatType chatType, long roomId) {
        // Both columns are needed, since a room id alone can repeat across chat types.
        execute(uid, "DELETE FROM `" + tableName(uid) + "` WHERE `room_type`=" +
                chatType.getValue() + " AND `room_id`=" + roomId);
    }

    public List<SortKey> loadAll(long uid) {
        List<Map<String, String>> data = queryRows(uid,
                "SELECT `room_type`, `room_id`, `timestamp` " +
                        "FROM `" + tableName(uid) + "`");
        return RoomParser.parseAll(data);
    }

    public void insert(long uid, SortKey sortKey) {
        // The table's key is the AUTOINCREMENT id and nothing makes room_type and room_id unique,
        // so OR REPLACE never replaces by room; deleting first is what keeps one row per room.
        deleteRoom(uid, sortKey.getRoomType(), sortKey.getRoomId());
        execute(uid, buildInsert(uid, sortKey));
    }

    public void insertAll(long uid, Collection<SortKey> sortKeys) {
        if (!sortKeys.isEmpty()) {
            // Empty collections are skipped because an empty VALUES list is not valid SQL.
            execute(uid, buildBatchInsert(uid, sortKeys));
        }
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`room_type` INTEGER NOT NULL DEFAULT -1, " +
                        "`room_id` INTEGER NOT NULL DEFAULT -1, " +
                        "`timestamp` INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    private Set<Integer> toRoomTypeValues(EnumSet<ChatType> chatTypes) {
        // A set, so chat types that share a value collapse to one entry.
        Set<Integer> values = new HashSet<Integer>();
        for (ChatType chatType : chatTypes) {
            values.add(chatType.getValue());
        }
        return values;
    }

    private String buildBatchInsert(long uid, Collection<SortKey> sortKeys) {
        List<String> values = new ArrayList<>();
        for (SortKey sortKey : sortKeys) {
            // Each key becomes a tuple of room type value, room id and timestamp, e.g. (1, 99,
            // 5000), and the tuples are joined into one VALUES list.
            values.add("(" + sortKey.getRoomType().getValue() + ", " +
                    sortKey.getRoomId() + ", " + sortKey.getTimestamp() + ")");
        }
        return "INSERT OR REPLACE INTO `" + tableName(uid) + "` " +
                "(`room_type`, `room_id`, `timestamp`) " +
                "VALUES " + Joiner.on(", ").join(values);
    }

    private String buildInsert(long uid, SortKey sortKey) {
        return "INSERT OR REPLACE INTO `" + tableName(uid) + "` " +
                "(`room_type`, `room_id`, `timestamp`) " +
                "VALUES (" + sortKey.getRoomType().getValue() + ", " +
                sortKey.getRoomId() + ", " + sortKey.getTimestamp() + ")";
    }
}
