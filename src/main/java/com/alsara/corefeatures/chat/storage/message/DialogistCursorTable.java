/*
 * Keeps at most one row per dialogist in a per-uid SQLite table, holding a label string, a cursor
 * and a send counter, and converts between those rows and LabeledSpanEvent values. insert writes
 * an event and loadAll reads every row back through DialogistParser. incrementSendTimes bumps the
 * counter only while the stored cursor still matches, and deleteByDialogistUid drops the row.
 * Every statement goes through the BaseTable helpers, which take the uid to choose the table.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.parse.DialogistParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class DialogistCursorTable extends BaseTable {
    private final String tableName;

    public DialogistCursorTable(SqlDatabase db, String dbName,
                                String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid) {
        // dialogist_uid is the primary key, so each dialogist has at most one row; a column left
        // out of an insert gets cursor -1 and send_times 1.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(uid) + "` (" +
                        "`dialogist_uid` INTEGER PRIMARY KEY, " +
                        "`uuid` TEXT NOT NULL DEFAULT '', " +
                        "`cursor` INTEGER NOT NULL DEFAULT -1, " +
                        "`send_times` INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    protected String getSuffix() {
        // Hands the name given to the constructor to BaseTable.
        return tableName;
    }

    public List<LabeledSpanEvent> loadAll(long uid) {
        List<Map<String, String>> data = queryRows(uid,
                "SELECT `send_times`, `dialogist_uid`, `uuid`, `cursor` " +
                        "FROM `" + tableName(uid) + "`");
        return DialogistParser.parseAll(data);
    }

    public long getCursor(long uid, long dialogistUid) {
        // dialogist_uid is the key, so at most one cursor can match.
        return queryLong(uid, "SELECT `cursor` FROM `" + tableName(uid) +
                "` WHERE `dialogist_uid`=" + dialogistUid);
    }

    /**
     * The cursor in the WHERE clause makes the bump conditional: if dialogist 7 is stored with
     * cursor 100, a call with cursor 99 matches no row and changes nothing.
     */
    public void incrementSendTimes(long uid, long dialogistUid, long cursor) {
        execute(uid,
                "UPDATE `" + tableName(uid) + "` " +
                        "SET `send_times`=`send_times` + 1 " +
                        "WHERE `dialogist_uid`=" + dialogistUid + " " +
                        "AND `cursor`=" + cursor);
    }

    public void deleteByDialogistUid(long uid, long dialogistUid) {
        execute(uid,
                "DELETE FROM `" + tableName(uid) + "` " +
                        "WHERE `dialogist_uid`=" + dialogistUid);
    }

    /**
     * Field mapping: type to send_times, end to dialogist_uid, label to uuid (single-quoted),
     * start to cursor. OR REPLACE on the dialogist_uid key overwrites any earlier row, so
     * send_times restarts at the event's type value.
     */
    public void insert(long uid, LabeledSpanEvent spanEvent) {
        execute(uid,
                "INSERT OR REPLACE INTO `" + tableName(uid) + "` (" +
                        "`send_times`, `dialogist_uid`, `uuid`, `cursor`) " +
                        "VALUES (" + spanEvent.getType() + ", " +
                        spanEvent.getEnd() + ", " +
                        "'" + spanEvent.getLabel() + "', " +
                        spanEvent.getStart() + ")");
    }
}
