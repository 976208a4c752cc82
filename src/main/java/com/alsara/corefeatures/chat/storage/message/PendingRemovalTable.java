/*
 * Queues pending removals per uid: each row pairs a message uuid with a removal reason and also
 * holds a room id, a cursor and a send counter. insert records a MessageEvent and loadAll returns
 * every row through RemoveRecordParser. incrementSendTimes counts another attempt and delete
 * clears the entry. Both identify a row by uuid together with the RemovalReason value.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.parse.RemoveRecordParser;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class PendingRemovalTable extends BaseTable {
    private final String tableName;

    public PendingRemovalTable(SqlDatabase db, String dbName,
                               String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        // The composite key (uuid, remove_type) lets the same message be queued once per removal
        // reason.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`uuid` TEXT, " +
                        "`room_id` INTEGER NOT NULL DEFAULT -1, " +
                        "`cursor` INTEGER NOT NULL DEFAULT -1, " +
                        "`remove_type` INTEGER NOT NULL DEFAULT -1, " +
                        "`send_times` INTEGER NOT NULL DEFAULT 1, " +
                        "PRIMARY KEY(`uuid`, `remove_type`))");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    public List<MessageEvent> loadAll(long uid) {
        List<Map<String, String>> data = queryRows(uid,
                "SELECT `uuid`, `room_id`, `cursor`, `remove_type`, `send_times` " +
                        "FROM `" + tableName(uid) + "`");
        return RemoveRecordParser.parseAll(data);
    }

    public void incrementSendTimes(long uid, String uuid, RemovalReason reason) {
        // RemovalReason enters the SQL as getValue(), matching the integer that insert stores in
        // remove_type.
        execute(uid,
                "UPDATE `" + tableName(uid) + "` " +
                        "SET `send_times`=`send_times` + 1 " +
                        "WHERE `uuid`='" + uuid + "' " +
                        "AND `remove_type`=" + reason.getValue());
    }

    public void delete(long uid, String uuid, RemovalReason reason) {
        // Deletes only the entry for this reason; the same uuid queued under another reason stays.
        execute(uid,
                "DELETE FROM `" + tableName(uid) + "` " +
                        "WHERE `uuid`='" + uuid + "' " +
                        "AND `remove_type`=" + reason.getValue());
    }

    public void insert(long uid, MessageEvent messageEvent) {
        // Plain INSERT: a second event for an already queued uuid and reason violates the
        // composite key instead of replacing the row. Mapping: text to uuid, sender to room_id,
        // timestamp to cursor, payload value to remove_type, type to send_times.
        execute(uid,
                "INSERT INTO `" + tableName(uid) + "` (" +
                        "`uuid`, `room_id`, `cursor`, `remove_type`, `send_times`) " +
                        "VALUES ('" + messageEvent.getText() + "', " +
                        messageEvent.getSender() + ", " +
                        messageEvent.getTimestamp() + ", " +
                        messageEvent.getPayload().getValue() + ", " +
                        messageEvent.getType() + ")");
    }
}
