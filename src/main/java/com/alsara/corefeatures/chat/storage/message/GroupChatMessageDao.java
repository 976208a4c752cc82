/*
 * Keeps group chat messages in SQLite, in one table per owner and chat key, building every
 * statement as a string and running it through helpers inherited from QueryableTable. Reads go
 * through queryRowsForKey, queryStringsForKey, getInt or getLong, and each returned row is turned
 * into a CallRecordDetail by MessageParser. Deletion is either soft, setting `del`=1 so that most
 * reads skip the row through `del`!=1, or hard, with DELETE. Methods that use execute, executeAll,
 * getInt or getLong, which take no key, usually call ensureCached or ensureAllCached first, while
 * the ...ForKey helpers receive the owner and chat ids themselves. getCreateStatements supplies
 * the table and index DDL for each key.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.alsara.corefeatures.chat.audio.message.AttachmentCodec;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.parse.MessageParser;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.QueryableTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several ConversationStore methods do something other than their names suggest: addIds
 * soft-deletes by cursor, removeIds hard-deletes by cursor, putNames hard-deletes by uuid, and
 * listNames returns uuids of read self-destructing messages.
 */
public final class GroupChatMessageDao extends QueryableTable implements ConversationStore {

    /**
     * Ends with an opening backtick, so each use appends the table key and then a fragment that
     * starts with the closing backtick. `del` is not selected, so parsed rows never carry the
     * soft-delete flag.
     */
    private static final String SELECT_ALL_COLUMNS_FROM =
            "SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `reply_message_uuid`, `anonymous_name`, `rmgtp`, `original_sender`, `failed_code`, `viashare`  FROM `";

    /**
     * Starts with the closing backtick of the table name. Its order (uuid before user_id,
     * timestamp before status) differs from the SELECT list and must stay in step with the value
     * order built by valuesTuple, since values are bound by position.
     */
    private static final String INSERT_COLUMNS_VALUES =
            "` (`uuid`, `user_id`, `content`, `type`, `cursor`, `timestamp`, `status`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `reply_message_uuid`, `anonymous_name`, `rmgtp`, `original_sender`, `failed_code`, `viashare`) VALUES ";

    // region constructors

    public GroupChatMessageDao(final SqlDatabase database, final String ownerPropertyName) {
        // Passes the database and owner property name to QueryableTable; the class keeps no state
        // of its own.
        super(database, ownerPropertyName);
    }

    // endregion constructors

    // region public methods

    @Override
    public boolean containsText(final long ownerId, final long chatId, final String callId) {
        // Matches only soft-deleted rows (`del`=1). A uuid passed to markDeletedByUuid gives true,
        // and a live row with the same uuid gives false.
        return checkSingleRow(ownerId, chatId, "SELECT EXISTS (SELECT `uuid` FROM `" + getTableKey(ownerId, chatId)
                + "` WHERE `uuid`='" + escapeUuid(callId) + "' AND `del`=1)");
    }

    public ImmutableList<CallRecordDetail> findByType(final long ownerId, final long chatId, final ContentType callRecordType, final long start,
                                               final long end, final int limit) {
        // The cursor range is inclusive at both ends and results come newest first. For example,
        // start 10, end 20 and limit 3 over cursors 12, 15, 18 and 19 give 19, 18, 15.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `del`!=1 AND `cursor`>=" + start + " AND `cursor`<=" + end + " AND `type`="
                + callRecordType.getValue() + " ORDER BY `cursor` DESC LIMIT " + limit;
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        // The builder keeps the DESC order of the query, unlike most finders here, which reverse
        // it.
        final ImmutableList.Builder<CallRecordDetail> records = new ImmutableList.Builder<>();
        for (final Map<String, String> map : maps) {
            records.add(MessageParser.parse(map));
        }

        return records.build();
    }

    public List<CallRecordDetail> findByTypesDesc(final long ownerId, final long chatId, final Set<Integer> types) {
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        // The types are written as bare integers joined by commas, for example {3, 7} becomes
        // IN(3,7).
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `del`!=1 AND `type` IN(" + Joiner.on(',').join(types) + ") ORDER BY `cursor` DESC ";
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        // The query sorts newest first, and this loop walks it backwards, so the returned list is
        // oldest first: cursors 9, 5, 2 come back as 2, 5, 9.
        for (int i = maps.size() - 1; i >= 0; --i) {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(i));
            chatMessages.add(chatMessage);
        }

        return chatMessages;
    }

    public ImmutableList<CallRecordDetail> findByTypes(final long ownerId, final long chatId, final ImmutableSet<Integer> types) {

        // Leaves out self-destructing rows (self_destruct_time > 0) and sorts ascending in SQL, so
        // no reversal is needed.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `type` IN(" + Joiner.on(',').join(types)
                + ") AND `del`!=1 AND `self_destruct_time`<=0 ORDER BY `cursor`";
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        for (final Map<String, String> map : maps) {
            chatMessages.add(MessageParser.parse(map));
        }
        return ImmutableList.copyOf(chatMessages);
    }

    @Override
    public ImmutableSet<String> listNames(final long ownerId, final long chatId, final long message) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Selects uuids of live-or-deleted rows that have a self-destruct time, are READ, sit at
        // or after the given cursor and are none of the six listed media or system types.
        stringBuilder.append("SELECT `uuid` FROM `")
                .append(getTableKey(ownerId, chatId))
                .append("` WHERE `self_destruct_time`>0")
                .append(" AND `type`!=").append(ContentType.SOUND)
                .append(" AND `type`!=").append(ContentType.AUDIO_FILE)
                .append(" AND `type`!=").append(ContentType.IMAGE)
                .append(" AND `type`!=").append(ContentType.VIDEO)
                .append(" AND `type`!=").append(ContentType.FILE)
                .append(" AND `type`!=").append(ContentType.SYSTEM)
                .append(" AND `status`=").append(ChatMessage.MessageStatus.READ.getValue())
                .append(" AND `cursor`>=").append(message);

        final List<String> strings = queryStringsForKey(ownerId, chatId, stringBuilder.toString());

        // The set keeps the query order and removes any duplicate strings.
        return ImmutableSet.copyOf(strings);
    }

    @Override
    public void addIds(final long ownerId, final long chatId, final Collection<Long> ids) {
        // Soft delete by cursor: rows stay in the table but every `del`!=1 filter then skips them.
        // The ids are joined with ", ", for example [4, 9] becomes IN (4, 9).
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `del`=1 WHERE `cursor` IN ("
                + Joiner.on(", ").join(ids) + ")");
    }

    @Override
    public void removeIds(final long ownerId, long chatId, final ImmutableSet<Long> identifiers) {
        // An empty set returns without running anything, so no DELETE with an empty IN list is
        // built.
        if (!identifiers.isEmpty()) {
            executeForKey(ownerId, chatId, "DELETE FROM `" + getTableKey(ownerId, chatId) + "` WHERE `cursor` IN ("
                    + Joiner.on(", ").join(identifiers) + ")");
        }
    }

    @Override
    public void clear(final long ownerId, final long chatId) {
        // Removes every row, soft-deleted or not, while the table and its indexes remain.
        executeForKey(ownerId, chatId, "DELETE FROM `" + getTableKey(ownerId, chatId) + "`");
    }

    @Override
    public void putNames(final long ownerId, final long chatId, final ImmutableSet<String> strings) {
        // Each uuid is escaped first. The join separator supplies the closing and opening quotes
        // between items, and the surrounding literal supplies the outer pair, so {a, b} becomes IN
        // ('a', 'b').
        final List<String> escapedUuids = new ArrayList<>();
        for (final String uuid : strings) {
            escapedUuids.add(escapeUuid(uuid));
        }
        executeForKey(ownerId, chatId, "DELETE FROM `" + getTableKey(ownerId, chatId) + "` WHERE `uuid` IN ('"
                + Joiner.on("', '").join(escapedUuids) + "')");
    }

    /**
     * Hard delete of the single row with this uuid (uuid is the primary key).
     */
    public void deleteByUuid(final long ownerId, final long chatId, final String uuid) {
        executeForKey(ownerId, chatId, "DELETE FROM `" + getTableKey(ownerId, chatId) + "` WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    /**
     * Soft counterpart of deleteByUuid: the row stays, and existsUuid and findCursorByUuid still
     * see it.
     */
    public void markDeletedByUuid(final long ownerId, final long chatId, final String uuid) {
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `del`=1 WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public void markDeletedBefore(final long ownerId, long chatId, final long cursor) {
        // Inclusive bound: with cursor 100, rows 100 and below are flagged.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `del`=1 WHERE `cursor`<=" + cursor);
    }

    /**
     * Maps each chat id to a cursor, and each chat loses its rows with a cursor strictly below
     * that value. {7→100} removes chat 7's rows under 100 and keeps row 100. All statements go to
     * executeForKeys together with the key set.
     */
    public void deleteByCursorPairs(final long ownerId, final Map<Long, Long> chatIdPairs) {
        if (!chatIdPairs.isEmpty()) {
            final List<String> sqlStatements = new ArrayList<>();
            for (final Map.Entry<Long, Long> chatIdPair : chatIdPairs.entrySet()) {
                final String sqlStatement = deleteSqlStatement(ownerId, chatIdPair.getKey(), chatIdPair.getValue());
                sqlStatements.add(sqlStatement);
            }
            executeForKeys(ownerId, chatIdPairs.keySet(), sqlStatements);
        }
    }

    /**
     * uuid is the primary key, so at most one row can match and the first is taken.
     */
    public Optional<CallRecordDetail> findByUuid(final long ownerId, final long chatId, final String uuid) {
        Optional<CallRecordDetail> optionalChatMessage = Optional.absent();
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `uuid`='" + escapeUuid(uuid) + "' AND `del`!=1";

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        if (!maps.isEmpty()) {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(0));
            optionalChatMessage = Optional.of(chatMessage);
        }

        return optionalChatMessage;
    }

    public Optional<CallRecordDetail> findByCursor(final long ownerId, final long chatId, final long cursor) {
        // The cursor is written as a quoted literal, and the INTEGER affinity of the column makes
        // SQLite compare it as a number. The unique cursor index means at most one row matches.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `cursor`='" + cursor + "' AND `del`!=1";

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        if (maps.isEmpty()) {
            return Optional.absent();
        } else {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(0));
            return Optional.of(chatMessage);
        }
    }

    /**
     * Turns every incoming SERVER_RECEIVED row in the chat into READ, whatever its cursor or `del`
     * flag. The enums are concatenated through their string form.
     */
    public void isCached(final long ownerId, long chatId) {
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `status`=" + ChatMessage.MessageStatus.READ
                + " WHERE `status`=" + ChatMessage.MessageStatus.SERVER_RECEIVED
                + " AND `direction`=" + ChatMessage.MessageDirection.IN);
    }

    /**
     * The map goes from chat id to the highest cursor to mark. All chats are prepared with
     * ensureAllCached before the per-chat UPDATEs run together via executeAll.
     */
    public void markReadForPairs(final long ownerId, final Map<Long, Long> chatIdPairs, final ChatMessage.MessageDirection direction) {
        ensureAllCached(ownerId, chatIdPairs.keySet());
        executeAll(buildReadUpdateSqls(ownerId, chatIdPairs, direction));
    }

    /**
     * ensureCached runs before execute, because execute takes only SQL and not the key.
     */
    public void markReadBefore(final long ownerId, long chatId, final long cursor, final ChatMessage.MessageDirection direction) {
        ensureCached(ownerId, chatId);
        execute(buildReadUpdateSql(ownerId, chatId, cursor, direction));
    }

    public void updateSelfDestructTime(final long ownerId, long chatId, final String uuid, final int selfDestructTime) {
        // Matches by uuid with no `del` filter, so a soft-deleted row is updated too.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `self_destruct_time`=" + selfDestructTime
                + " WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public int countIncomingAfter(final long ownerId, long chatId, final long cursor) {

        // Counts incoming rows strictly after the cursor that are live and not flagged
        // do_not_count. With cursor 50, an incoming row at 50 is not counted but one at 51 is.
        final int inCount = getInt("SELECT COUNT(`cursor`) FROM `" + getTableKey(ownerId, chatId)
                + "` WHERE `cursor`>" + cursor
                + " AND `direction`=" + ChatMessage.MessageDirection.IN
                + " AND `del`!=1 AND `do_not_count`=0");
        // Any result at or below zero is reported as 0.
        return inCount <= 0 ? 0 : inCount;
    }

    public ChatMessage.MessageStatus getStatus(final long ownerId, final long chatId, final String uuid) {
        ensureCached(ownerId, chatId);
        // The integer status from the row is mapped back to the enum through MessageStatus.from.
        return ChatMessage.MessageStatus.from(getInt("SELECT `status` FROM `" + getTableKey(ownerId, chatId)
                + "` WHERE `uuid`='" + escapeUuid(uuid) + "' AND `del`!=1"));
    }

    public void updateStatus(final long ownerId, long chatId, final String uuid, final ChatMessage.MessageStatus messageStatus) {
        // Updates the row by uuid with no `del` filter.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `status`=" + messageStatus
                + " WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public void updateStatusAndCursor(final long ownerId, long chatId, final String uuid, final long cursor, final long timestamp,
                                      final ChatMessage.MessageStatus messageStatus) {
        // Moves the row to a new cursor and timestamp, which changes its place in every
        // cursor-ordered query. Because of the unique cursor index, SQLite rejects a cursor
        // already held by another row with a constraint error.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `status`=" + messageStatus
                + ", `cursor`=" + cursor + ", `timestamp`=" + timestamp
                + " WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public void updateStatusAndFailedCode(final long ownerId, long chatId, final String uuid, final long cursor, final long timestamp,
                                          final ChatMessage.MessageStatus messageStatus, final int failedCode) {
        // Same as updateStatusAndCursor, and it also stores failedCode in `failed_code`.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `failed_code`=" + failedCode
                + ", `status`=" + messageStatus + ", `cursor`=" + cursor
                + ", `timestamp`=" + timestamp + " WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public void updateContent(final long ownerId, long chatId, final String uuid, final String content) {
        // Only the content is escaped; the uuid goes through escapeUuid.
        executeForKey(ownerId, chatId, "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `content`='" + escapeValue(content)
                + "' WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public long getTimestamp(final long ownerId, long chatId, final String uuid) {
        ensureCached(ownerId, chatId);
        // Reads by uuid with no `del` filter, so a soft-deleted row's timestamp is still returned.
        return getLong("SELECT `timestamp` FROM `" + getTableKey(ownerId, chatId) + "` WHERE `uuid`='" + escapeUuid(uuid) + "'");
    }

    public List<CallRecordDetail> findPendingFrom(final long ownerId, long chatId, final long cursor) {
        // Selects live, non-system rows still in SENDING state at or after the cursor. There is no
        // ORDER BY, so the order is whatever SQLite returns.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `del`!=1 AND `type`!=" + ContentType.SYSTEM
                + " AND `cursor`>=" + cursor
                + " AND `status`=" + ChatMessage.MessageStatus.SENDING;

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        for (final Map<String, String> map : maps) {
            chatMessages.add(MessageParser.parse(map));
        }

        return chatMessages;
    }

    public ImmutableList<Long> findCursorsFrom(final long ownerId, final long chatId, final long cursor) {
        ensureCached(ownerId, chatId);
        // Soft-deleted rows are excluded. Each returned string is the text of a NOT NULL integer
        // column, which Long.parseLong then reads.
        final List<String> strings = queryStringsForKey(ownerId, chatId, "SELECT cursor FROM `" + getTableKey(ownerId, chatId)
                + "` WHERE `cursor` >=" + cursor + " AND `del`!=1");
        final ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        for (final String s : strings) {
            builder.add(Long.parseLong(s));
        }
        return builder.build();
    }

    public List<CallRecordDetail> findAfterCursor(final long ownerId, final long chatId, final long cursor, final int max) {
        // Forward paging: strictly after the cursor, ascending, at most max rows. With cursor 10
        // and max 2 over cursors 8, 11, 12 and 15, the result is 11, 12.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `cursor`>" + cursor + " AND `del`!= 1 ORDER BY `cursor` LIMIT " + max;

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        for (final Map<String, String> map : maps) {
            chatMessages.add(MessageParser.parse(map));
        }

        return chatMessages;
    }

    public boolean existsUuid(final long ownerId, final long chatId, final String callId) {
        ensureCached(ownerId, chatId);
        // There is no `del` filter, so soft-deleted rows count as existing. EXISTS yields 0 or 1,
        // and only 1 maps to true.
        return 1 == getInt("SELECT EXISTS (SELECT `uuid` FROM `" + getTableKey(ownerId, chatId) + "` WHERE `uuid`='"
                + escapeUuid(callId) + "')");
    }

    public boolean existsCursor(final long ownerId, final long chatId, final long id) {
        ensureCached(ownerId, chatId);
        // Like existsUuid but keyed by cursor; soft-deleted rows also count.
        return 1 == getInt("SELECT EXISTS (SELECT `uuid` FROM `" + getTableKey(ownerId, chatId) + "` WHERE `cursor`="
                + id + ")");
    }

    public Map<Long, CallRecordDetail> findByCursors(final long ownerId, final long chatId, final Set<Long> cursors) {
        // skipNulls drops null entries from the set before joining.
        final String idsStr = Joiner.on(",").skipNulls().join(cursors);
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `cursor` IN (" + idsStr + ") AND `del`!=1";

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        // Keyed by each parsed message's cursor. The unique cursor index keeps keys from
        // colliding, and cursors with no live row are simply absent.
        final Map<Long, CallRecordDetail> chatMessageMap = Maps.newHashMap();
        for (final Map<String, String> map : maps) {
            final CallRecordDetail chatMessage = MessageParser.parse(map);
            chatMessageMap.put(chatMessage.getCursor(), chatMessage);
        }
        return chatMessageMap;
    }

    public boolean hasPendingVibration(final long ownerId, final long chatId, final long timestamp) {

        ensureCached(ownerId, chatId);
        // True when at least one live VIBRATION message is still SENDING with a timestamp at or
        // after the given one.
        return 1 == getInt("SELECT EXISTS (SELECT 1 FROM `" + getTableKey(ownerId, chatId) + "` WHERE `status`="
                + ChatMessage.MessageStatus.SENDING.getValue()
                + " AND `del`!=1"
                + " AND `timestamp`>=" + timestamp
                + " AND `type`=" + ContentType.VIBRATION.getValue() + ")");
    }

    public List<CallRecordDetail> findPrivateByUser(final long ownerId, final long chatId, final long userId, final long cursor, final int max) {
        // Selects non-anonymous rows from one user, where TRIM(anonymous_name) = '' matches the
        // column default and names made only of spaces. A max of -1 or below adds no LIMIT; a max
        // of 0 gives LIMIT 0 and an empty result.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `cursor`>=" + cursor
                + " AND `user_id`=" + userId
                + " AND `type`!=" + ContentType.SYSTEM
                + " AND `type`!=" + ContentType.AUDIO_CHAT
                + " AND TRIM (anonymous_name) = ''"
                + "AND `del`!= 1"
                + " ORDER BY `cursor` DESC "
                + (max > -1 ? "LIMIT " + max : "");

        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        // The newest rows are picked by the DESC query and then reversed: with max 2 over cursors
        // 5, 7 and 9, the result is 7, 9.
        for (int i = maps.size() - 1; i >= 0; --i) {
            chatMessages.add(MessageParser.parse(maps.get(i)));
        }

        return chatMessages;
    }

    public void insertIgnore(final long ownerId, long chatId, final CallRecordDetail chatMessage) {
        // INSERT OR IGNORE skips the row when its uuid or its cursor already exists, so the stored
        // row is kept unchanged.
        ensureCached(ownerId, chatId);
        execute(insertIgnoreSql(ownerId, chatId, chatMessage));
    }

    /**
     * The map goes from chat id to messages. Null or empty lists are skipped so that no INSERT
     * with an empty VALUES list is built, and each other chat gets one multi-row INSERT OR IGNORE.
     */
    public void saveGroups(final long ownerId, final Map<Long, List<CallRecordDetail>> groups) {
        ensureAllCached(ownerId, groups.keySet());
        final List<String> sqlStatements = new ArrayList<>();
        for (final Map.Entry<Long, List<CallRecordDetail>> group : groups.entrySet()) {
            final List<CallRecordDetail> chatMessages = group.getValue();
            if (chatMessages != null && !chatMessages.isEmpty()) {
                sqlStatements.add(insertIgnoreAll(ownerId, group.getKey(), chatMessages));
            }
        }
        executeAll(sqlStatements);
    }

    public void insertOrReplace(final long ownerId, long chatId, final CallRecordDetail chatMessage) {
        // On a uuid or cursor conflict SQLite deletes the clashing rows before inserting. Because
        // `del` is not in the column list, the new row gets its default 0, so a soft-deleted
        // message becomes live again.
        ensureCached(ownerId, chatId);
        execute(insertOrReplaceSql(ownerId, chatId, chatMessage));
    }

    /**
     * Builds one INSERT OR REPLACE per record and runs them together through executeAll; an empty
     * list yields an empty statement list.
     */
    public void replaceAll(final long ownerId, long chatId, final List<CallRecordDetail> records) {
        ensureCached(ownerId, chatId);
        final List<String> sqlStatements = new ArrayList<>();
        for (final CallRecordDetail callRecordDetail : records) {
            sqlStatements.add(insertOrReplaceSql(ownerId, chatId, callRecordDetail));
        }
        executeAll(sqlStatements);
    }

    public List<CallRecordDetail> findBeforeCursor(final long ownerId, final long chatId, final long cursor, final int max) {
        // Backward paging: the max rows just below the cursor, chosen newest first and then
        // reversed. With cursor 10 and max 2 over cursors 4, 6 and 8, the result is 6, 8.
        final String sqlStatement =
                SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId) + "` WHERE `cursor`<" + cursor
                        + " AND `del`!= 1"
                        + " ORDER BY `cursor` DESC"
                        + " LIMIT " + max;
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        for (int i = maps.size() - 1; i >= 0; --i) {
            chatMessages.add(MessageParser.parse(maps.get(i)));
        }

        return chatMessages;
    }

    public List<CallRecordDetail> loadHistory(final long ownerId, final String cursorMsgId, final int maxItems, final long chatId) {
        List<CallRecordDetail> chatMessages;
        // A non-empty message id pages backwards from that message; an empty or null id falls back
        // to findRecent.
        if (!StringUtils.isEmpty(cursorMsgId)) {
            chatMessages = new ArrayList<>();
            // The uuid lookup ignores `del`, so a soft-deleted message can still serve as the
            // paging anchor. An unknown uuid or a cursor of zero or below leaves the list empty.
            final Optional<Long> cursor = findCursorByUuid(ownerId, chatId, cursorMsgId);
            if (cursor.isPresent()) {
                final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                        + "` WHERE `cursor`<" + cursor.get()
                        + " AND `del`!= 1 ORDER BY `cursor` DESC LIMIT " + maxItems;
                final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
                // Reversed so the page comes oldest first, the same as findBeforeCursor.
                for (int i = maps.size() - 1; i >= 0; --i) {
                    final CallRecordDetail chatMessage = MessageParser.parse(maps.get(i));
                    chatMessages.add(chatMessage);
                }
            }
        } else {
            chatMessages = findRecent(ownerId, chatId, maxItems);
        }

        return chatMessages;
    }

    public ImmutableList<CallRecordDetail> findRecent(final long ownerId, final long chatId, final int size) {
        // Takes the size newest live rows and returns them oldest first: size 3 over cursors 1 to
        // 10 gives 8, 9, 10.
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `del`!=1 ORDER BY `cursor` DESC LIMIT " + size;
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        final ImmutableList.Builder<CallRecordDetail> builder = new ImmutableList.Builder<>();
        for (int i = maps.size() - 1; i >= 0; --i) {
            builder.add(MessageParser.parse(maps.get(i)));
        }
        return builder.build();
    }

    /**
     * Returns the newest live message, or absent when the
     * chat has none.
     */
    public Optional<CallRecordDetail> findNewestMessage(final long ownerId, final long chatId) {
        final String sqlStatement = SELECT_ALL_COLUMNS_FROM + getTableKey(ownerId, chatId)
                + "` WHERE `del`!=1 ORDER BY `cursor` DESC LIMIT 1";
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        if (maps.isEmpty()) {
            return Optional.absent();
        } else {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(0));
            return Optional.of(chatMessage);
        }
    }

    @Override
    public Optional<Long> findLatestId(final long ownerId, long chatId) {
        ensureCached(ownerId, chatId);
        // MAX covers soft-deleted rows as well, so the latest id can belong to a deleted message.
        final long cursor = getLong("SELECT MAX(`cursor`) FROM `" + getTableKey(ownerId, chatId) + "`");
        // Only a positive maximum is reported; zero or below gives absent.
        if (0L < cursor) {
            return Optional.of(cursor);
        } else {
            return Optional.absent();
        }
    }

    /**
     * Returns live RED_PACKET rows in reverse of the order
     * the query gave, and it uses SELECT *, not the fixed column list.
     */
    public ImmutableList<CallRecordDetail> findRedPacketMessages(final long ownerId, final long chatId) {
        final String sqlStatement = "SELECT * FROM `" + getTableKey(ownerId, chatId) + "` WHERE `type`="
                + ContentType.RED_PACKET.getValue() + " AND `del`!=1 ";

        final List<CallRecordDetail> chatMessages = new ArrayList<>();
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        for (int i = maps.size() - 1; i >= 0; --i) {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(i));
            chatMessages.add(chatMessage);
        }

        return ImmutableList.copyOf(chatMessages);
    }

    public Optional<CallRecordDetail> findLatestAnnouncement(final long ownerId, final long chatId) {
        // Uses SELECT *, so `del` and every other stored column reach MessageParser.
        final String sqlStatement = "SELECT * FROM `" + getTableKey(ownerId, chatId) + "` WHERE `type`="
                + ContentType.GROUP_ANNOUNCEMENT.getValue()
                + " AND `del`!=1 ORDER BY `cursor` DESC LIMIT 1";
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        if (maps.isEmpty()) {
            return Optional.absent();
        } else {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(0));
            return Optional.of(chatMessage);
        }
    }

    public Optional<CallRecordDetail> findAnnouncementById(final long ownerId, final long chatId, final long id) {
        // The LIKE filter is only a text pre-filter: id 12 also matches content holding 312 or
        // 120. The loop below checks each candidate exactly.
        final String sqlStatement = "SELECT * FROM `" + getTableKey(ownerId, chatId) + "` WHERE `type`="
                + ContentType.GROUP_ANNOUNCEMENT.getValue() + " AND `content` LIKE '%"
                + id + "%' AND `del`!=1";
        final List<Map<String, String>> maps = queryRowsForKey(ownerId, chatId, sqlStatement);
        for (int i = 0; i < maps.size(); i++) {
            final CallRecordDetail chatMessage = MessageParser.parse(maps.get(i));
            try {
                // Each candidate's title is decoded, and only an announcement whose time equals id
                // counts. The first match in query order is returned.
                final GroupAnnouncementContent announcementContent = AttachmentCodec.decode(chatMessage.getTitle());
                if (announcementContent != null && announcementContent.getTime() == id) {
                    return Optional.of(MessageParser.parse(maps.get(i)));
                }
            } catch (BankJsonException e) {
                e.printStackTrace();
            }
        }
        return Optional.absent();
    }

    // endregion public methods

    // region private methods

    private Optional<Long> findCursorByUuid(final long ownerId, final long chatId, final String uuid) {
        ensureCached(ownerId, chatId);
        // There is no `del` filter, so soft-deleted rows also resolve to a cursor.
        final long cursor = getLong("SELECT `cursor` FROM `" + getTableKey(ownerId, chatId) + "` WHERE `uuid`='"
                + escapeUuid(uuid) + "'");
        // Only a positive cursor is treated as found, which rules out the column default of -1.
        if (0L < cursor) {
            return Optional.of(cursor);
        } else {
            return Optional.absent();
        }
    }

    // Escapes a uuid for use inside a quoted SQL literal; null stays null.
    private String escapeUuid(final String uuid) {
        return uuid == null ? null : escapeValue(uuid);
    }

    private String cursorIndexName(final long ownerId, final long chatId) {
        // SQLite index names are shared across the whole database. Prefixing getName() and
        // suffixing the cache key gives each chat table its own names, so IF NOT EXISTS does not
        // confuse one chat's index with another's.
        return getName() + "group_chat_message_cursor_idx_" + getCacheKey(ownerId, chatId);
    }

    private String statusCursorIndexName(final long ownerId, final long chatId) {
        return getName() + "group_chat_message_status_cursor_idx_" + getCacheKey(ownerId, chatId);
    }

    private String statusIndexName(final long ownerId, final long chatId) {
        return getName() + "group_chat_message_status_idx_" + getCacheKey(ownerId, chatId);
    }

    /**
     * Builds one read-marking UPDATE per map entry, chat id to cursor, in the map's iteration
     * order.
     */
    private List<String> buildReadUpdateSqls(final long ownerId, final Map<Long, Long> chatIdPairs, final ChatMessage.MessageDirection direction) {
        final List<String> sqlStatements = new ArrayList<>();
        for (final Map.Entry<Long, Long> chatIdPair : chatIdPairs.entrySet()) {
            final String sqlStatement = buildReadUpdateSql(ownerId, chatIdPair.getKey(), chatIdPair.getValue(), direction);
            sqlStatements.add(sqlStatement);
        }

        return sqlStatements;
    }

    private String buildReadUpdateSql(final long ownerId, long chatId, final long cursor, final ChatMessage.MessageDirection direction) {
        // Only SERVER_RECEIVED rows in the given direction at or below the cursor become READ.
        // With cursor 50 and direction IN, a row at 40 is changed, one at 60 is not, and rows in
        // other statuses keep their status.
        return "UPDATE `" + getTableKey(ownerId, chatId) + "` SET `status`=" + ChatMessage.MessageStatus.READ
                + " WHERE `cursor`<=" + cursor + " AND `direction`=" + direction + " AND `status`="
                + ChatMessage.MessageStatus.SERVER_RECEIVED;
    }

    private String deleteSqlStatement(final long ownerId, long chatId, final long cursor) {
        // Strict bound, so the row at the cursor itself survives.
        return "DELETE FROM `" + getTableKey(ownerId, chatId) + "` WHERE `cursor`<" + cursor;
    }

    private String valuesTuple(final CallRecordDetail chatMessage) {
        // Values must follow INSERT_COLUMNS_VALUES position by position. Text is escaped and
        // single-quoted, numbers are bare, and the title is stored as `content`, the end time as
        // `timestamp` and getGroup().getValue() as `rmgtp`.
        return "('"
                + escapeValue(String.valueOf(chatMessage.getUuid())) + "', "
                + chatMessage.getUserId() + ", '"
                + escapeValue(chatMessage.getTitle()) + "', "
                + chatMessage.getType() + ", "
                + chatMessage.getCursor() + ", "
                + chatMessage.getEndTime() + ", "
                + chatMessage.getMessageStatus() + ", "
                + chatMessage.getDirection() + ", '"
                + escapeValue(String.valueOf(chatMessage.getAtUserIdList())) + "', '"
                + escapeValue(chatMessage.getAtUserNameList()) + "', '"
                + escapeValue(String.valueOf(chatMessage.getRefUserIdList())) + "', '"
                + escapeValue(chatMessage.getRefUserNameList()) + "', '"
                + escapeValue(chatMessage.getAltMessage()) + "', '"
                + escapeValue(String.valueOf(chatMessage.getMinVersion())) + "', "
                + chatMessage.getSelfDestructTime() + ", "
                + (chatMessage.isDoNotCount() ? 1 : 0) + ", "
                + chatMessage.getOriginalSenderId().or(-1L) + ", "
                + (!chatMessage.isAtAll() ? 0 : 1) + ", '"
                + escapeValue(chatMessage.getViaBot().or("")) + "', '"
                + escapeValue(chatMessage.getReplyMessageUuid()) + "', '"
                + escapeValue(chatMessage.getAnonymousName()) + "', "
                + chatMessage.getGroup().getValue() + ", '"
                + escapeValue(chatMessage.getOriginalSender()) + "', '"
                + chatMessage.getFailedCode() + "', '"
                + escapeValue(chatMessage.getViaShare()) + "')";
    }

    /**
     * Turns each record into one VALUES tuple, in list order.
     */
    private ImmutableList<String> valuesTuples(final List<CallRecordDetail> records) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (final CallRecordDetail record : records) {
            builder.add(valuesTuple(record));
        }
        return builder.build();
    }

    private String insertIgnoreAll(final long ownerId, final long chatId, final List<CallRecordDetail> records) {
        // Produces a single multi-row insert such as VALUES (...), (...). An empty list would
        // leave nothing after VALUES, which is why saveGroups skips empty groups.
        return "INSERT OR IGNORE INTO `" + getTableKey(ownerId, chatId) + INSERT_COLUMNS_VALUES
                + Joiner.on(", ").join(valuesTuples(records));
    }

    private String insertIgnoreSql(final long ownerId, final long chatId, final CallRecordDetail chatMessage) {
        // Single-row form used by insertIgnore; conflicts on uuid or cursor are skipped.
        return "INSERT OR IGNORE INTO `" + getTableKey(ownerId, chatId) + INSERT_COLUMNS_VALUES + valuesTuple(chatMessage);
    }

    private String insertOrReplaceSql(final long ownerId, final long chatId, final CallRecordDetail chatMessage) {
        // Single-row form used by insertOrReplace and replaceAll; conflicting rows are removed
        // first.
        return "INSERT OR REPLACE INTO `" + getTableKey(ownerId, chatId) + INSERT_COLUMNS_VALUES + valuesTuple(chatMessage);
    }

    // endregion private methods

    // region inherit methods
    @Override
    protected ImmutableList<String> getCreateStatements(final long ownerId, final long chatId) {
        // `del` is defined here but left out of the insert column list, so new rows start at 0.
        // The unique cursor index allows one row per cursor, and the status indexes serve the
        // status filters. IF NOT EXISTS lets the statements run repeatedly without error.
        final String tableName = getTableKey(ownerId, chatId);
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName + "` ("
                        + "`uuid` TEXT PRIMARY KEY, "
                        + "`user_id` INTEGER NOT NULL DEFAULT -1, "
                        + "`content` TEXT NOT NULL DEFAULT '', "
                        + "`type` INTEGER NOT NULL DEFAULT -1, "
                        + "`cursor` INTEGER NOT NULL DEFAULT -1, "
                        + "`timestamp` INTEGER NOT NULL DEFAULT -1, "
                        + "`status` INTEGER NOT NULL DEFAULT -1, "
                        + "`direction` INTEGER NOT NULL DEFAULT -1, "
                        + "`del` INTEGER NOT NULL DEFAULT 0, "
                        + "`alt_msg` TEXT NOT NULL DEFAULT '', "
                        + "`at_user_id_list` TEXT NOT NULL DEFAULT '', "
                        + "`at_user_name_list` TEXT NOT NULL DEFAULT '', "
                        + "`ref_user_id_list` TEXT NOT NULL DEFAULT '', "
                        + "`viabot` TEXT NOT NULL DEFAULT '', "
                        + "`ref_user_name_list` TEXT NOT NULL DEFAULT '', "
                        + "`min_version` TEXT NOT NULL DEFAULT '', "
                        + "`self_destruct_time` INTEGER NOT NULL DEFAULT 0, "
                        + "`do_not_count` INTEGER NOT NULL DEFAULT 0, "
                        + "`original_sender_id` INTEGER NOT NULL DEFAULT -1, "
                        + "`at_all` INTEGER NOT NULL DEFAULT 0, "
                        + "`reply_message_uuid` TEXT NOT NULL DEFAULT '', "
                        + "`anonymous_name` TEXT NOT NULL DEFAULT '', "
                        + "`rmgtp` INTEGER NOT NULL DEFAULT -1, "
                        + "`original_sender` TEXT NOT NULL DEFAULT '', "
                        + "`failed_code` INTEGER NOT NULL DEFAULT 0, "
                        + "`viashare` TEXT NOT NULL DEFAULT '')",
                "CREATE UNIQUE INDEX IF NOT EXISTS `" + cursorIndexName(ownerId, chatId) + "` ON `" + tableName + "` (cursor)",
                "CREATE INDEX IF NOT EXISTS `" + statusIndexName(ownerId, chatId) + "` ON `" + tableName + "` (status)",
                "CREATE INDEX IF NOT EXISTS `" + statusCursorIndexName(ownerId, chatId) + "` ON `" + tableName + "` (status, cursor)"
        );
    }

    /**
     * Returns a fixed suffix to the QueryableTable base.
     */
    @Override
    public final String getSuffix() {
        return "group_chat_message";
    }
    // endregion inherit methods
}
