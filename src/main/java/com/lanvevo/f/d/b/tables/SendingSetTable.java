/*
 * Keeps at most one row per room_id, holding a uuid, a cursor and a send_times counter, mapped to
 * and from LabeledSpanEvent. insertSendingSet writes or replaces a room's row, and findCursor and
 * loadSendingSets read it back. incrementSendTimes bumps the counter only while the stored cursor
 * still matches, and deleteRoom removes the row.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.data.parser.SendRecordParser;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class SendingSetTable extends BaseTable {
    public SendingSetTable(final SqlDatabase database, final String name) {
        super(database, name);
    }

    @Override
    protected final String getSuffix() {
        return "sending_set_secured_private_chat_convo_read_packet";
    }

    /**
     * cursor defaults to -1 and send_times to 1, so a row starts with send_times at 1.
     */
    @Override
    protected final ImmutableList<String> getCreateStatements(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS `").append(tableName(localUserId)).append("` ");
        builder.append("(");
        builder.append("`room_id` INTEGER ").append("PRIMARY").append(" KEY, ");
        builder.append("`uuid` TEXT ").append("NOT NULL").append(" ").append("DEFAULT").append(" '', ");
        builder.append("`cursor` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" -1, ");
        builder.append("`send_times` INTEGER ").append("NOT NULL").append(" ").append("DEFAULT").append(" 1");
        builder.append(")");
        return ImmutableList.of(builder.toString());
    }

    public List<LabeledSpanEvent> loadSendingSets(final long localUserId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT `send_times`, `room_id`, `uuid`, `cursor` FROM `");
        builder.append(tableName(localUserId)).append("`");
        final List<Map<String, String>> rows = queryRows(localUserId, builder.toString());
        return SendRecordParser.parseSendRecords(rows);
    }

    /**
     * room_id is the primary key, so the WHERE matches at most one row, whose cursor queryLong
     * returns as a long.
     */
    public long findCursor(final long localUserId, final long roomId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT `cursor` FROM `").append(tableName(localUserId)).append("`");
        builder.append(" WHERE `room_id`=").append(roomId);
        return queryLong(localUserId, builder.toString());
    }

    /**
     * The cursor condition means the counter rises only if the row still holds the cursor the
     * caller passes. Once insertSendingSet stores a new cursor for the room, a call with the old
     * one changes nothing. With send_times at 1, one matching call makes it 2.
     */
    public void incrementSendTimes(final long localUserId, final long roomId, final long cursor) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("`");
        builder.append(" ").append("SET").append(" `send_times`=`send_times` + 1");
        builder.append(" ").append("WHERE").append(" `room_id`=").append(roomId);
        builder.append(" AND `cursor`=").append(cursor);
        execute(localUserId, builder.toString());
    }

    public void deleteRoom(final long localUserId, final long roomId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM `").append(tableName(localUserId)).append("`");
        builder.append(" ").append("WHERE").append(" `room_id`=").append(roomId);
        execute(localUserId, builder.toString());
    }

    /**
     * The fields do not map by name: getType() feeds send_times, getEnd() room_id, getLabel() uuid
     * and getStart() cursor. loadSendingSets selects the same four columns for SendRecordParser.
     * OR REPLACE swaps out any row already held for that room_id.
     */
    public void insertSendingSet(final long localUserId, final LabeledSpanEvent event) {
        final StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO `").append(tableName(localUserId)).append("`");
        builder.append(" (`send_times`, `room_id`, `uuid`, `cursor`)");
        builder.append(" VALUES").append(" ");
        builder.append("(").append(event.getType()).append(", ");
        builder.append(event.getEnd()).append(", ");
        builder.append("'").append(event.getLabel()).append("', ");
        builder.append(event.getStart());
        builder.append(")");
        execute(localUserId, builder.toString());
    }
}
