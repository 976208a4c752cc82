/*
 * Maintains full-text indexes of message content, one FTS4 table per key pair resolved by
 * getTableKey, using each message's cursor as the row's rowid. Writes go through executeForKey or
 * executeForKeys, and text passes through TextFormatter.format before it is quoted. Reads run FTS
 * MATCH phrase queries and return rowids, which are cursors. Deletes by cursor, cursor range or
 * cursor set keep the index in step with removed messages, and replaceContent moves an entry to a
 * new cursor.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;
import com.alsara.corefeatures.util.TextFormatter;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.sqlite.QueryableTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchIndexTable extends QueryableTable {
    private final String tableName;

    public SearchIndexTable(SqlDatabase db, String dbName,
                            String tableName) {
        super(db, dbName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long uid, long threadId) {
        // The FTS4 table declares only the content column; the implicit rowid holds the message
        // cursor, and every lookup and delete filters on it.
        return ImmutableList.of(
                "CREATE VIRTUAL TABLE IF NOT EXISTS `" + getTableKey(uid, threadId) + "` USING FTS4(`content`)");
    }

    @Override
    protected String getSuffix() {
        return tableName;
    }

    public void deleteUpTo(long messageKey, long roomId, long cursor) {
        // Removes every indexed row at or below the cursor: cursor 30 clears rowids 1 through 30.
        executeForKey(messageKey, roomId,
                "DELETE FROM `" + getTableKey(messageKey, roomId) + "` WHERE `rowid`<=" + cursor);
    }

    public void deleteRow(long messageKey, long roomId, long cursor) {
        executeForKey(messageKey, roomId,
                "DELETE FROM `" + getTableKey(messageKey, roomId) + "` WHERE `rowid`=" + cursor);
    }

    public void deleteRows(long messageKey, long roomId, Set<Long> cursors) {
        // The joiner writes {4, 9} as IN (4,9).
        executeForKey(messageKey, roomId,
                "DELETE FROM `" + getTableKey(messageKey, roomId) + "` WHERE `rowid` IN " +
                        "(" + Joiner.on(',').join(cursors) + ")");
    }

    public Set<Long> containsText(long messageKey, long roomId, String regex) {
        String table = getTableKey(messageKey, roomId);
        List<String> data = queryStringsForKey(messageKey, roomId,
                "SELECT `rowid` FROM `" + table + "` WHERE `" + table + "` MATCH '\"" + TextFormatter.format(regex) + "\"' " +
                        "ORDER BY `rowid` DESC");
        // Results go into a HashSet, so the descending order from the query is lost; only
        // membership reaches the caller.
        Set<Long> result = new HashSet<Long>();
        for (String cursor : data) {
            result.add(Long.parseLong(cursor));
        }
        return result;
    }

    public Set<Long> searchRowIdsFrom(long messageKey, long searchKey, String text, long cursor) {
        String table = getTableKey(messageKey, searchKey);
        List<String> data = queryStringsForKey(messageKey, searchKey,
                "SELECT `rowid` FROM `" + table + "` WHERE `" + table + "` MATCH '\"" + TextFormatter.format(text) + "\"' " +
                        "AND `rowid`  >= " + cursor + " " +
                        "ORDER BY `rowid` DESC");
        Set<Long> result = new HashSet<Long>();
        for (String cursorStr : data) {
            result.add(Long.parseLong(cursorStr));
        }
        return result;
    }

    public long findLatestRowId(long messageKey, long searchKey, String text) {
        String table = getTableKey(messageKey, searchKey);
        List<String> data = queryStringsForKey(messageKey, searchKey,
                "SELECT `rowid` FROM `" + table + "` WHERE `" + table + "` MATCH '\"" + TextFormatter.format(text) + "\"' " +
                        "ORDER BY `rowid` DESC LIMIT 1");
        // Returns the highest matching rowid, since the query sorts descending with LIMIT 1; 0
        // stands for both no match and an unparsable value.
        if (!data.isEmpty()) {
            String cursor = data.get(0);
            try {
                return Long.valueOf(cursor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void insertRow(long messageKey, long roomId, long cursor, String content) {
        // OR REPLACE on rowid means indexing a cursor again overwrites its earlier content.
        executeForKey(messageKey, roomId,
                "INSERT OR REPLACE INTO `" + getTableKey(messageKey, roomId) + "` " +
                        "(`rowid`, `content`) " +
                        "VALUES (" + cursor + ", '" + TextFormatter.format(content) + "')");
    }

    public void insertMultimap(long messageKey, Multimap<Long, IdContent> idContentMap) {
        if (!idContentMap.isEmpty()) {
            // Each distinct room key in the multimap is passed to executeForKeys together with one
            // statement per room.
            executeForKeys(messageKey, idContentMap.keySet(), buildInsertStatements(messageKey, idContentMap));
        }
    }

    public void insertContent(long messageKey, long roomId, IdContent idContent) {
        insertRow(messageKey, roomId, idContent.getId(), idContent.getContent());
    }

    public void insertList(long messageKey, long roomId, List<IdContent> idContentList) {
        if (!idContentList.isEmpty()) {
            // Wraps the list under the single room key so it takes the same batch path as
            // insertMultimap.
            insertMultimap(messageKey, ImmutableListMultimap.<Long, IdContent>builder()
                    .putAll(roomId, idContentList).build());
        }
    }

    // Moves the indexed content stored under oldCursor to newCursor.
    public void replaceContent(long messageKey, long roomId, long oldCursor, long newCursor) {
        // The content is read first; if no row exists at oldCursor, nothing is deleted or written.
        Optional<String> content = findContent(messageKey, roomId, oldCursor);
        if (content.isPresent()) {
            // The delete runs before the insert, so when newCursor equals oldCursor the row is
            // removed and then rewritten with the same content.
            deleteRow(messageKey, roomId, oldCursor);
            replaceRow(messageKey, roomId, newCursor, content.get());
        }
    }

    private Optional<String> findContent(long messageKey, long roomId, long cursor) {
        return queryStringForKey(messageKey, roomId,
                "SELECT `content` FROM `" + getTableKey(messageKey, roomId) + "` " +
                        "WHERE `rowid`=" + cursor);
    }

    private List<String> buildInsertStatements(long messageKey, Multimap<Long, IdContent> idContentMap) {
        List<String> statements = new ArrayList<>();
        // asMap groups the values by room, giving one multi-row INSERT per room table.
        for (Map.Entry<Long, Collection<IdContent>> entry : idContentMap.asMap().entrySet()) {
            statements.add(buildInsertStatement(messageKey, entry.getKey(), entry.getValue()));
        }
        return statements;
    }

    private String buildInsertStatement(long messageKey, long roomId, Collection<IdContent> idContentList) {
        List<String> valueList = new ArrayList<>();
        for (IdContent idContent : idContentList) {
            valueList
                    .add("(" + idContent.getId() + ", '" + TextFormatter.format(idContent.getContent()) + "')");
        }
        // Two entries (5, "hi") and (6, "yo") for one room give VALUES (5, 'hi'),(6, 'yo'), with
        // each text after TextFormatter.format.
        return "INSERT OR REPLACE INTO `" + getTableKey(messageKey, roomId) + "` (`rowid`, `content`) VALUES "
                + Joiner.on(',').join(valueList);
    }

    private void replaceRow(long messageKey, long roomId, long cursor, String content) {
        executeForKey(messageKey, roomId,
                "INSERT OR REPLACE INTO `" + getTableKey(messageKey, roomId) + "` (`rowid`, `content`) " +
                        "VALUES (" + cursor + ", '" + TextFormatter.format(content) + "')");
    }
}
