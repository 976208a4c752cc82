/*
 * Tracks, per uid, one row per message uuid holding a room id, a cursor, a message sender id and a
 * send counter, read and written as TripleEvent values. insert stores an event and loadAll returns
 * every row through MessageSenderParser. incrementSendTimes counts another attempt and
 * deleteByUuid removes the entry.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.parse.MessageSenderParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class SenderCursorTable extends BaseTable {
    private final String tableName;

    /**
     * Unlike the other tables in this package, this constructor takes the table name before the
     * database name.
     */
    public SenderCursorTable(SqlDatabase db, String tableName, String dbName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        // uuid is the primary key, so each message has at most one row; omitted numeric columns
        // default to -1, and send_times starts at 1.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`uuid` TEXT PRIMARY KEY, " +
                        "`room_id` INTEGER NOT NULL DEFAULT -1, " +
                        "`cursor` INTEGER NOT NULL DEFAULT -1, " +
                        "`message_sender_id` INTEGER NOT NULL DEFAULT -1, " +
                        "`send_times` INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    public List<TripleEvent> loadAll(long uid) {
        List<Map<String, String>> data = queryRows(uid,
                "SELECT `send_times`, `room_id`, `uuid`, `cursor`, `message_sender_id` " +
                        "FROM `" + tableName(uid) + "`");
        return MessageSenderParser.parseAll(data);
    }

    public void incrementSendTimes(long uid, String uuid) {
        // Matches on uuid alone, so there is no cursor check as there is in the group and
        // dialogist tables.
        execute(uid,
                "UPDATE `" + tableName(uid) + "` " +
                        "SET `send_times`=`send_times` + 1 " +
                        "WHERE `uuid`='" + uuid + "'");
    }

    public void deleteByUuid(long uid, String uuid) {
        execute(uid,
                "DELETE FROM `" + tableName(uid) + "` WHERE `uuid`='" + uuid + "'");
    }

    public void insert(long uid, TripleEvent tripleEvent) {
        // Plain INSERT: an event for a uuid already present violates the primary key instead of
        // replacing it. Mapping: type to send_times, first to room_id, label to uuid, second to
        // cursor, last to message_sender_id.
        execute(uid,
                "INSERT INTO `" + tableName(uid) + "` (" +
                        "`send_times`, `room_id`, `uuid`, `cursor`, `message_sender_id`) " +
                        "VALUES (" + tripleEvent.getType() + ", " +
                        tripleEvent.getFirst() + ", " +
                        "'" + tripleEvent.getLabel() + "', " +
                        tripleEvent.getSecond() + ", " +
                        tripleEvent.getLast() + ")");
    }
}
