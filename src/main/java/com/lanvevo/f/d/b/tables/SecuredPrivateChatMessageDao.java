/*
 * Stores chat messages, each of which may carry a self-destruct time, in a per-user SQLite table,
 * and serves the reads and status changes of a conversation. Every method builds a SQL string
 * aimed at tableName(userId) and hands it to a BaseTable helper such as execute, executeBatch or
 * queryRows. Row reads select SELECTED_COLUMNS and turn each row into a ChatLabelRecord through
 * ChatMessageParser. Messages are ordered and paged by `cursor`, which carries a unique index, and
 * single messages are addressed by the `uuid` primary key. Deletion takes two forms: DELETE
 * removes rows outright, while the mark-deleted methods set del=1, and many reads then skip those
 * rows.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.data.parser.ChatMessageParser;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.alsara.corefeatures.chat.storage.message.ConversationStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单聊阅后即焚消息表的读写与状态维护。
 */
public final class SecuredPrivateChatMessageDao extends BaseTable implements ConversationStore {

    /**
     * Hands the database and name to BaseTable; every statement below targets tableName(userId),
     * so one instance works on the table of whichever user is passed in.
     */
    public SecuredPrivateChatMessageDao(final SqlDatabase database, final String name) {
        super(database, name);
    }

    /**
     * 按照uuid删除消息
     */
    public void deleteByUuid(final long userId, final String giantUuid) {
        // Removes the row outright, unlike markDeletedByUuid, which keeps it and only sets del=1;
        // the uuid goes through escapeValue before being put between single quotes.
        execute(userId, "DELETE FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(giantUuid) + "'");
    }

    /**
     * 清空指定房间下的所有消息
     */
    @Override
    public void clear(long userId, long roomId) {
        // Physically deletes every row of the room, flagged or not, while markDeletedByRoomId only
        // sets del=1 on them.
        execute(userId, "DELETE FROM `" + tableName(userId) + "` WHERE `room_id`='" + roomId + "'");
    }

    /**
     * 从数据库中真正删除uuid在给定集合中的消息
     */
    @Override
    public void removeIds(long userId, long roomId, ImmutableSet<Long> ids) {
        // An empty set issues no statement. The ids are joined unquoted, so {3, 7} in room 5
        // yields `uuid` IN (3, 7) AND `room_id`=5.
        if (!ids.isEmpty()) {
            execute(userId, "DELETE FROM `" + tableName(userId) + "` WHERE `uuid` IN (" + Joiner.on(", ").join(ids) + ")"
                    + " AND `room_id`=" + roomId);
        }
    }

    /**
     * 从数据库中真正删除给定uuid集合的消息
     */
    @Override
    public void putNames(long userId, long roomId, ImmutableSet<String> names) {
        // Each name is escaped and the joined list is wrapped in quotes, so names a and b give
        // `uuid` IN ('a', 'b'); the matching rows are removed, not flagged, and an empty set
        // issues no statement.
        if (!names.isEmpty()) {
            execute(userId, "DELETE FROM `" + tableName(userId) + "` WHERE `uuid` IN ("
                    + '\'' + Joiner.on("', '").join(escapeValues(names)) + "\')" + " AND `room_id`=" + roomId);
        }
    }

    /**
     * 利用uuid定位单条消息
     */
    public Optional<ChatLabelRecord> getByUuid(final long userId, final String giantUuid) {
        // Starts absent so an unknown uuid returns Optional.absent(); since uuid is the primary
        // key at most one row matches, and a row with del=1 is still returned.
        Optional<ChatLabelRecord> message = Optional.absent();
        List<Map<String, String>> result = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(giantUuid) + "'");
        if (!result.isEmpty()) {
            message = Optional.of(ChatMessageParser.parseChatMessage(result.get(0)));
        }
        return message;
    }

    /**
     * 基于序列游标定位指定消息
     */
    public Optional<ChatLabelRecord> getByCursor(long userId, long roomId, long cursor) {
        Optional<ChatLabelRecord> message = Optional.absent();
        // The unique cursor index means at most one row can match, and the room condition keeps a
        // row from another room from being returned; flagged rows are not excluded.
        List<Map<String, String>> result = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId) + "` WHERE `cursor`='" + cursor + "' AND `room_id`=" + roomId);
        if (!result.isEmpty()) {
            message = Optional.of(ChatMessageParser.parseChatMessage(result.get(0)));
        }
        return message;
    }

    /**
     * 返回cursor不小于minCursor、已读、self_destruct_time>0，且类型不是声音、音频文件、图片、视频、文件、系统的消息uuid
     */
    @Override
    public ImmutableSet<String> listNames(long userId, long roomId, long minCursor) {
        // Unlike the paging reads, this filter does not look at `del`, so flagged rows that meet
        // the other conditions are listed too.
        List<String> gwmList = queryStrings(userId, "SELECT `uuid`" +
                " FROM `" + tableName(userId) + "` WHERE `room_id`=" + roomId + " AND `self_destruct_time`>" + 0 +
                "  AND `content_type`!=" + MessageContent.ContentType.SOUND +
                " AND `content_type`!=" + MessageContent.ContentType.AUDIO_FILE +
                " AND `content_type`!=" + MessageContent.ContentType.IMAGE +
                " AND `content_type`!=" + MessageContent.ContentType.VIDEO +
                " AND `content_type`!=" + MessageContent.ContentType.FILE +
                " AND `content_type`!=" + MessageContent.ContentType.SYSTEM +
                " AND `status`=" + ChatMessage.MessageStatus.READ.getValue() +
                " AND `cursor`>=" + minCursor);
        // ImmutableSet.copyOf keeps the query's order; an empty result gives an empty set.
        return ImmutableSet.copyOf(gwmList);
    }

    /**
     * 通过指定uuid获取消息的cursor
     */
    public Optional<Long> getCursorByUuid(long userId, String uuid) {
        // No `del` filter applies here, so getMessagesFromUuid can page back from an anchor
        // message that has been flagged as deleted.
        return queryOptionalLong(userId, "SELECT `cursor` FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * 根据uuid查询该消息之前的一页消息；uuid为空时返回最新一页
     */
    public ImmutableList<ChatLabelRecord> getMessagesFromUuid(long userId, String giantUuid, int pageSize, long roomId) {
        ImmutableList<ChatLabelRecord> messagesFromUuid;
        // Null and the empty string both take the latest-page branch.
        if (Strings.isNullOrEmpty(giantUuid)) {
            //没有uuid，使用最近一块数据
            messagesFromUuid = getLatestMessages(userId, roomId, pageSize);
        } else {
            ImmutableList<ChatLabelRecord> records = ImmutableList.of();
            // When the uuid is not in the table the cursor is absent and records stay empty, so an
            // unknown anchor yields an empty page rather than the latest one.
            Optional<Long> cursor = getCursorByUuid(userId, giantUuid);
            //该uuid的消息存在数据库中
            if (cursor.isPresent()) {
                // The anchor itself is left out because the query uses a strict `cursor`< bound;
                // an anchor at cursor 50 with pageSize 20 returns up to 20 rows below it, e.g. 30
                // to 49 in ascending order when all exist.
                records = getMessagesBeforeCursor(userId, roomId, cursor.get(), pageSize);
            }
            messagesFromUuid = ImmutableList.copyOf(records);
        }
        return messagesFromUuid;
    }

    /**
     * 获取最新的指定条数的消息
     */
    public ImmutableList<ChatLabelRecord> getLatestMessages(final long userId, final long roomId, final int quantity) {
        ImmutableList<ChatLabelRecord> recentMessages;
        // The rows are fetched newest first so that LIMIT keeps the most recent quantity rather
        // than the oldest.
        List<Map<String, String>> resultMessages = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                + "` WHERE `room_id`=" + roomId + " AND `del`!=1 ORDER BY `cursor` DESC LIMIT " + quantity);
        List<ChatLabelRecord> chatLabelRecords = new ArrayList<>();
        // Walking the rows backwards returns them oldest first: fetched cursors 10, 9, 8 come back
        // as 8, 9, 10.
        for (int i = resultMessages.size() - 1; i >= 0; i--) {
            chatLabelRecords.add(ChatMessageParser.parseChatMessage(resultMessages.get(i)));
        }
        recentMessages = ImmutableList.copyOf(chatLabelRecords);
        return recentMessages;
    }

    /**
     * 获取指定会话中未删除消息的最大cursor
     */
    @Override
    public Optional<Long> findLatestId(final long userId, final long roomId) {
        // The maximum ignores flagged rows, and only a positive result counts, so a value of 0 or
        // below is reported as absent.
        long cursor = queryLong(userId,
                "SELECT MAX(`cursor`) FROM `" + tableName(userId) + "`" +
                        " WHERE `room_id`=" + roomId +
                        " AND `del`!=1");
        return cursor > 0L ? Optional.of(cursor) : Optional.absent();
    }

    /**
     * 读取最新的指定数量的文件消息记录
     */
    public List<ChatLabelRecord> getFileMessages(final long userId, final long roomId, final int quantity) {
        // FILE and AUDIO_FILE rows share this query; the result comes back newest first, not
        // reversed as in getLatestMessages.
        return queryLatestByTypes(userId, roomId, quantity,
                ImmutableSet.of(MessageContent.ContentType.FILE.getValue(),
                        MessageContent.ContentType.AUDIO_FILE.getValue()));
    }

    /**
     * 读取最新的指定数量的图片视频消息记录
     */
    public List<ChatLabelRecord> getImageOrVideoMessages(final long userId, final long roomId, final int quantity,
                                                         final boolean isImage) {
        List<ChatLabelRecord> records;
        // True selects IMAGE and GIF rows, false selects only VIDEO; either way up to quantity
        // records come back, newest first.
        if (isImage) {
            records = queryLatestByTypes(userId, roomId, quantity,
                    ImmutableSet.of(MessageContent.ContentType.IMAGE.getValue(),
                            MessageContent.ContentType.GIF.getValue()));
        } else {
            records = queryLatestByTypes(userId, roomId, quantity, ImmutableSet.of(MessageContent.ContentType.VIDEO.getValue()));
        }
        return records;
    }

    /**
     * 获取最近的一条消息
     */
    public Optional<ChatLabelRecord> getLatestMessage(final long userId, final long roomId) {
        Optional<ChatLabelRecord> message = Optional.absent();
        // Same filter and ordering as getLatestMessages with LIMIT 1, so this is the
        // highest-cursor row not flagged deleted.
        List<Map<String, String>> result = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                + "` WHERE `room_id`=" + roomId + " AND `del`!=1 ORDER BY `cursor` DESC LIMIT 1");
        if (!result.isEmpty()) {
            message = Optional.of(ChatMessageParser.parseChatMessage(result.get(0)));
        }
        return message;
    }

    /**
     * 当前私聊会话内最大入站游标
     */
    public long getMaxInboundCursor(final long userId, final long roomId) {
        // Takes the maximum over inbound rows whether or not they have del=1, and returns whatever
        // queryLong yields.
        return queryLong(userId,
                "SELECT MAX(`cursor`) FROM `" + tableName(userId) + "`" +
                        " WHERE `room_id`=" + roomId
                        + " AND `direction`=" + ChatMessage.MessageDirection.IN);
    }

    /**
     * 依据序列游标集合获取未删除的消息详情，以cursor为键
     */
    public Map<Long, ChatLabelRecord> getMessagesByCursors(final long userId, final long roomId,
                                                           final Set<Long> cursors) {
        Map<Long, ChatLabelRecord> messages = new HashMap<>();
        // An empty set skips the query and returns an empty mutable map.
        if (!cursors.isEmpty()) {
            // Cursors are joined with commas and left unquoted, e.g. {4, 9} becomes IN (4,9).
            final String list = Joiner.on(",").join(cursors);
            List<Map<String, String>> result = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                    + "` WHERE `room_id`=" + roomId + " AND `cursor` IN (" + list + ") AND `del`!=1"
                    + " ORDER BY `cursor`");
            for (Map<String, String> item : result) {
                ChatLabelRecord record = ChatMessageParser.parseChatMessage(item);
                // Keys come from each parsed record's cursor, so a requested cursor that is
                // missing or flagged simply has no entry.
                messages.put(record.getCursor(), record);
            }
        }
        return messages;
    }

    /**
     * 获取指定cursor及之后未删除消息的cursor列表
     */
    public ImmutableList<Long> getCursors(final long userId, final long roomId, final long cursor) {
        // This is the only method here that calls ensureTable before querying.
        ensureTable(userId);
        ImmutableList.Builder<Long> result = new ImmutableList.Builder<>();
        // No ORDER BY is given, so the cursors come back in whatever order the database returns
        // them; each value is then parsed with Long.parseLong.
        List<String> cursors = queryStrings(userId, "SELECT cursor FROM `" + tableName(userId) + "`" +
                " WHERE `cursor` >=" + cursor + " AND `room_id`=" + roomId + " AND `del`!=" + 1);
        for (String c : cursors) {
            result.add(Long.parseLong(c));
        }
        return result.build();
    }

    /**
     * 获取正在发送中的消息
     */
    public List<ChatLabelRecord> getSendingMessages(final long userId, final long cursor, final int count) {
        List<ChatLabelRecord> result = new ArrayList<>();
        // The window is not limited to one room: with cursor 100 and count 20 it matches every
        // SENDING, non-system, unflagged row at cursor 80 or above.
        List<Map<String, String>> messages = queryRows(userId, "SELECT " + SELECTED_COLUMNS +
                " FROM `" + tableName(userId) + "`"
                + " WHERE `del`!=1"
                + " AND " + "`content_type`!=" + MessageContent.ContentType.SYSTEM
                + " AND `cursor`>=" + (cursor - count)
                + " AND `status`=" + ChatMessage.MessageStatus.SENDING
        );
        // Rows are parsed in the order the query returns them, as there is no ORDER BY.
        for (Map<String, String> message : messages) {
            result.add(ChatMessageParser.parseChatMessage(message));
        }
        return result;
    }

    /**
     * 获取指定cursor之后的N条消息
     */
    public ImmutableList<ChatLabelRecord> getMessagesAfterCursor(long userId, long roomId, long cursor, int count) {
        ImmutableList<ChatLabelRecord> messages;
        List<ChatLabelRecord> results = new ArrayList<>();
        // Takes rows strictly above the cursor in ascending order: cursor 50 with count 2 returns
        // 51 and 52 when both exist and are not flagged.
        List<Map<String, String>> records = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM " + tableName(userId) + " WHERE room_id=" + roomId
                + " AND cursor>" + cursor
                + " AND del!=1"
                + " ORDER BY cursor LIMIT " + count);
        for (Map<String, String> record : records) {
            results.add(ChatMessageParser.parseChatMessage(record));
        }
        messages = ImmutableList.copyOf(results);
        return messages;
    }

    /**
     * 根据消息类型获取非阅后即焚的消息
     */
    public ImmutableList<ChatLabelRecord> getMessagesByTypes(long userId, long roomId, ImmutableSet<Integer> types) {
        ImmutableList<ChatLabelRecord> returnRecords;
        List<ChatLabelRecord> records = new ArrayList<>();
        // The self_destruct_time<=0 condition keeps only messages without a self-destruct timer;
        // all matches are returned, ascending, with no limit.
        List<Map<String, String>> results = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId) + "` WHERE `room_id`=" + roomId
                + " AND `content_type` IN(" + Joiner.on(',').join(types) + ")"
                + " AND `del`!=1"
                + " AND `self_destruct_time`<=0"
                + " ORDER BY `cursor`");
        for (Map<String, String> result : results) {
            records.add(ChatMessageParser.parseChatMessage(result));
        }
        returnRecords = ImmutableList.copyOf(records);
        return returnRecords;
    }

    /**
     * 根据cursor获取该cursor往前的记录
     */
    public ImmutableList<ChatLabelRecord> getMessagesBeforeCursor(final long userId, final long roomId, final long cursor,
                                                                  final int quantity) {

        List<ChatLabelRecord> chatLabelRecords = new ArrayList<>();
        // Strictly below the cursor and newest first, so LIMIT keeps the closest rows; cursor 50
        // with quantity 3 fetches 49, 48, 47.
        List<Map<String, String>> resultMessages = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM " + tableName(userId) + " WHERE room_id=" + roomId
                + " AND cursor<" + cursor + " AND del!=1 ORDER BY cursor DESC LIMIT " + quantity);
        // Reading backwards returns them as 47, 48, 49, the order getMessagesFromUuid passes on.
        for (int i = resultMessages.size() - 1; i >= 0; i--) {
            chatLabelRecords.add(ChatMessageParser.parseChatMessage(resultMessages.get(i)));
        }
        return ImmutableList.copyOf(chatLabelRecords);
    }

    /**
     * 获取指定类型的全部未删除消息，按cursor升序返回
     */
    public List<ChatLabelRecord> getAllMessagesByTypes(final long userId, final long roomId, final Set<Integer> types) {
        List<ChatLabelRecord> chatLabelRecords = new ArrayList<>();
        // Unlike getMessagesByTypes there is no self_destruct_time filter here and no limit.
        List<Map<String, String>> resultMessages = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId) + "` WHERE `room_id`=" + roomId
                + " AND `del`!=1 AND `content_type` IN(" + Joiner.on((',')).join(types) + ")"
                + " ORDER BY `cursor` DESC ");
        // The rows are read in descending order and copied backwards, so the returned list is in
        // ascending cursor order.
        for (int i = resultMessages.size() - 1; i >= 0; i--) {
            chatLabelRecords.add(ChatMessageParser.parseChatMessage(resultMessages.get(i)));
        }
        return chatLabelRecords;
    }

    /**
     * 获取指定cursor之前的文件消息，排除已删除
     */
    public List<ChatLabelRecord> getFileMessagesBeforeCursor(
            final long userId,
            final long roomId,
            long cursor, int count) {
        // Returns at most count FILE or AUDIO_FILE rows strictly below the cursor, newest first.
        return queryBeforeByTypes(userId, roomId, cursor, count, ImmutableSet.of(MessageContent.ContentType.FILE.getValue(),
                MessageContent.ContentType.AUDIO_FILE.getValue()));
    }

    /**
     * 算出未读的消息数
     */
    public int countUnreadInbound(final long userId, final long roomId, final long cursor) {
        // Counts inbound rows above the cursor that are not flagged and have do_not_count=0;
        // records with isDoNotCount true are written with 1, so they are never counted.
        return countRows(userId, "SELECT COUNT(`uuid`) FROM `" + tableName(userId) + "`" +
                " WHERE `room_id`=" + roomId + " AND `cursor`>" + cursor +
                " AND `direction`=" + ChatMessage.MessageDirection.IN +
                " AND `del`!=1 AND `do_not_count`=0");
    }

    /**
     * 根据uuid获取对应消息的messageStatus
     */
    public ChatMessage.MessageStatus getStatusByUuid(final long userId, final String giantUuid) {
        // UNKNOWN is kept when no unflagged row has this uuid or the value comes back null or
        // empty.
        ChatMessage.MessageStatus messageStatus = ChatMessage.MessageStatus.UNKNOWN;
        String token = queryValue(userId, "SELECT `status` FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(giantUuid) + "'"
                + " AND `del`!=1");
        if (!Strings.isNullOrEmpty(token)) {
            // The stored integer is mapped back to an enum value through MessageStatus.from.
            messageStatus = ChatMessage.MessageStatus.from(Integer.parseInt(token));
        }
        return messageStatus;
    }

    /**
     * 表名
     */
    @Override
    public String getSuffix() {
        // This base name is combined with userId by tableName to form each user's table.
        return "secured_private_chat_message";
    }

    /**
     * 根据uuid获取消息的发送的时间戳
     */
    public long getTimestampByUuid(long userId, String uuid) {
        // No del filter applies. The column holds the getEndTime value written on insert or
        // replace, or the value set by the two status-cursor-timestamp update methods.
        return queryLong(userId, "SELECT `timestamp` FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * 根据uuid与roomId，查询消息是否已经del=1，如果已经del=1则返回true
     */
    @Override
    public boolean containsText(final long userId, final long roomId, final String giantUuid) {
        // True only when the row exists in this room and has del=1; both a missing row and an
        // unflagged row give false.
        String sql = "SELECT EXISTS (SELECT `uuid` FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(giantUuid) + "' AND `room_id`=" + roomId + " AND `del`=1)";
        return hasSingleRow(userId, sql);
    }

    /**
     * 查询指定uuid的消息是否存在
     */
    public boolean existsByUuid(final long userId, final String giantUuid) {
        // Matches a row with this uuid in any room, flagged or not.
        return hasSingleRow(userId, "SELECT EXISTS (SELECT 1 FROM `" + tableName(userId) + "` WHERE `uuid`='" + escapeValue(giantUuid) + "')");
    }

    /**
     * 通过序列游标判断消息是否存在
     */
    public boolean existsByCursor(final long userId, final long roomId, final long cursor) {
        // Scoped to the room; a flagged row still counts as present.
        String sql = "SELECT EXISTS (SELECT 1 FROM `" + tableName(userId) + "` WHERE `room_id`=" + roomId + " AND `cursor`=" + cursor + ")";
        return hasSingleRow(userId, sql);
    }

    /**
     * 将指定cursors集合的消息标记为delete
     */
    @Override
    public void addIds(long userId, long roomId, Collection<Long> cursors) {
        // roomId does not appear in the statement; because cursor carries a unique index, each
        // listed cursor names at most one row in the whole table.
        execute(userId, "UPDATE `" + tableName(userId)
                + "` SET `del`=1"
                + " WHERE `cursor` IN (" + Joiner.on(", ").join(cursors) + ")");
    }

    /**
     * 将单条消息标记为删除
     */
    public void markDeletedByUuid(final long userId, final String giantUuid) {
        // The row is kept, so getByUuid, existsByUuid and containsText still find it, while reads
        // with a `del`!=1 filter skip it.
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `del`=1 WHERE `uuid`='" + escapeValue(giantUuid) + "'");
    }

    /**
     * 将指定房间中cursor不大于给定值的消息标记为已删除
     */
    public void markDeletedBeforeCursor(final long userId, final long roomId, final long cursor) {
        // The bound is inclusive: cursor 30 flags row 30 and every lower cursor in that room.
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `del`=1"
                + " WHERE `room_id`=" + roomId + " AND `cursor`<=" + cursor);
    }

    /**
     * 删除指定房间消息
     */
    public void markDeletedByRoomId(final long userId, final long roomId) {
        // Flags every row of the room whatever its cursor; clear removes the rows instead.
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `del`=1 WHERE `room_id`=" + roomId);
    }

    /**
     * 将指定房间内cursor不大于给定值的入站消息标记为已读
     */
    public void markInboundReadUpTo(final long userId, final long roomId, final long cursor) {
        // Rows in FAILED, SENDING_ATTACHMENT or SENDING status keep their status; see
        // buildMarkReadSql.
        execute(userId, buildMarkReadSql(userId, roomId, cursor, ChatMessage.MessageDirection.IN));
    }

    /**
     * 获取房间内最新一条入站消息，存在时将该房间所有入站消息标记为已读
     */
    public Optional<ChatLabelRecord> getLatestInboundAndMarkRead(final long userId, final long roomId) {
        // The latest inbound record is read before the update, so the returned record still
        // carries its earlier status.
        Optional<ChatLabelRecord> lastMessage = queryLatestInbound(userId, roomId);
        if (lastMessage.isPresent()) {
            // Unlike markInboundReadUpTo, this sets READ on every inbound row of the room, with no
            // cursor bound, no status exclusions and no del check.
            final String sql = "UPDATE `" + tableName(userId) + "` SET `status`=" + ChatMessage.MessageStatus.READ + " WHERE `room_id`=" + roomId
                    + " AND `direction`=" + ChatMessage.MessageDirection.IN;
            execute(userId, sql);
        }
        return lastMessage;
    }

    /**
     * 将指定房间内cursor不大于给定值的出站消息标记为已读
     */
    public void markOutboundReadUpTo(final long userId, final long roomId, final long cursor) {
        // Applies the same status exclusions as the inbound variant, to OUT rows up to and
        // including the cursor.
        execute(userId, buildOutboundReadSql(userId, roomId, cursor));
    }

    /**
     * 批量将各房间（键）中cursor不大于对应值的出站消息标记为已读
     */
    public void updateOutboundStatuses(final long userId, final Map<Long, Long> cursors) {
        // Each map entry becomes its own UPDATE, with the key as room and the value as cursor, and
        // all are sent through one executeBatch call; {5→40, 6→12} marks room 5 up to 40 and room
        // 6 up to 12.
        executeBatch(userId, buildOutboundUpdateSqls(userId, cursors));
    }

    /**
     * 更新消息状态
     */
    public void updateStatusByUuid(final long userId, final String giantUuid, final ChatMessage.MessageStatus status) {
        // Sets the status with none of the exclusions used by the mark-read helpers, and flagged
        // rows are updated too.
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `status`=" + status + " WHERE `uuid`='" + escapeValue(giantUuid) + "'");
    }

    /**
     * 消息状态、cursor和时间戳同步更新
     */
    public void updateStatusCursorTimestamp(final long userId, final String giantUuid,
                                            final long cursor, final long timestamp,
                                            final ChatMessage.MessageStatus status) {
        // Because cursor has a unique index, moving this row to a cursor that another row already
        // holds violates that index.
        execute(userId, "UPDATE `" + tableName(userId) + "`"
                + " SET `status`=" + status
                + ", `cursor`=" + cursor
                + ", `timestamp`=" + timestamp
                + " WHERE `uuid`='" + escapeValue(giantUuid) + "'");
    }

    /**
     * 消息状态、失败码、cursor和时间戳同步更新
     */
    public void updateStatusFailedCode(final long userId, final String giantUuid,
                                       final long cursor, final long timestamp,
                                       final ChatMessage.MessageStatus status, final int failedCode) {
        // Works like updateStatusCursorTimestamp and also writes failed_code; the same
        // unique-cursor rule applies.
        execute(userId, "UPDATE `" + tableName(userId) + "`"
                + " SET `status`=" + status
                + ", `failed_code`=" + failedCode
                + ", `cursor`=" + cursor
                + ", `timestamp`=" + timestamp
                + " WHERE `uuid`='" + escapeValue(giantUuid) + "'");
    }

    /**
     * 插入消息，uuid已存在时忽略
     */
    public void insertMessage(final long userId, final ChatLabelRecord message) {
        // A conflict on the uuid primary key or the unique cursor index leaves the existing row
        // untouched and inserts nothing.
        execute(userId, buildInsertSql(userId, message));
    }

    /**
     * 批量插入消息
     */
    public void insertMessages(final long userId, final List<ChatLabelRecord> messages) {
        // An empty list issues no batch; otherwise each message becomes one INSERT OR IGNORE
        // statement.
        if (!messages.isEmpty()) {
            executeBatch(userId, buildInsertSqls(userId, messages));
        }
    }

    /**
     * 插入或替换当前消息，消息的uuid与表中已有uuid相同则替换
     */
    public void replaceMessage(final long userId, final ChatLabelRecord message) {
        // INSERT OR REPLACE first deletes every existing row that conflicts on uuid or on cursor.
        // The replaced row then gets del back at its default of 0, and encrypted_content at its
        // default, since neither column is in the insert list.
        execute(userId, buildReplaceSql(userId, message));
    }

    /**
     * 更新阅后即焚时间
     */
    public void updateSelfDestructTime(long userId, String uuid, int time) {
        // Setting time to 0 or below makes the row count as a normal message for
        // getMessagesByTypes and drops it from listNames.
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `self_destruct_time`=" + time + " WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * 更新内容
     */
    /** Renames the row stored under oldUuid to uuid. */
    public void replaceUuid(long userId, String uuid, String oldUuid) {
        // The two values are bound to placeholders instead of being escaped into the text; since
        // uuid is the primary key, renaming onto a uuid already present violates it.
        executeWithArgs(userId, "UPDATE `" + tableName(userId) + "` SET `uuid`=? WHERE `uuid`=?", uuid, oldUuid);
    }

    /**
     * Overwrites only the content column of the row with this uuid; encrypted_content and every
     * other column stay as they were.
     */
    public void updateContent(long userId, String uuid, String content) {
        execute(userId, "UPDATE `" + tableName(userId) + "` SET `content`='" + escapeValue(content) + "' WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * 批量插入或替换消息，uuid存在则替换
     */
    public void replaceMessages(final long userId, final List<ChatLabelRecord> messages) {
        // Builds one INSERT OR REPLACE per message and sends them in a single executeBatch call,
        // so del and encrypted_content are reset for each replaced row as in replaceMessage.
        if (!messages.isEmpty()) {
            List<String> sqls = new ArrayList<>();
            for (ChatLabelRecord msg : messages) {
                sqls.add(buildReplaceSql(userId, msg));
            }
            executeBatch(userId, sqls);
        }
    }

    /**
     * 返回建表与建索引语句
     */
    @Override
    protected ImmutableList<String> getCreateStatements(long userId) {
        // The unique index on cursor is the constraint that insert and replace conflicts and
        // cursor updates run into. Index names carry the userId because SQLite index names share
        // one namespace per database, and IF NOT EXISTS lets the statements run again without
        // error.
        String cid = tableName(userId);
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS " + '`' + cid + '`' + " (" +
                        '`' + "uuid" + '`' + " TEXT PRIMARY KEY, " +
                        '`' + "room_id" + '`' + " INTEGER NOT NULL, " +
                        '`' + "content" + '`' + " TEXT NOT NULL, " +
                        '`' + "content_type" + '`' + " INTEGER NOT NULL, " +
                        '`' + "cursor" + '`' + " INTEGER, " +
                        '`' + "timestamp" + '`' + " INTEGER NOT NULL, " +
                        '`' + "status" + '`' + " INTEGER NOT NULL, " +
                        '`' + "direction" + '`' + " INTEGER NOT NULL, " +
                        '`' + "del" + '`' + " INTEGER NOT NULL DEFAULT 0, " +
                        '`' + "alt_msg" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "ref_user_id_list" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "ref_user_name_list" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "min_version" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "self_destruct_time" + '`' + " INTEGER NOT NULL DEFAULT 0, " +
                        '`' + "do_not_count" + '`' + " INTEGER NOT NULL DEFAULT 0, " +
                        '`' + "encrypted_content" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "viabot" + '`' + " TEXT NOT NULL DEFAULT '', " +
                        '`' + "original_sender_id" + '`' + " INTEGER NOT NULL DEFAULT -1, " +
                        '`'+"reply_message_uuid"+'`'+" TEXT NOT NULL DEFAULT '', "+
                        '`'+"original_sender"+'`'+" TEXT NOT NULL DEFAULT '', "+
                        '`'+"failed_code"+'`'+" INTEGER NOT NULL DEFAULT 0, "+
                        '`'+"viashare"+'`'+" TEXT NOT NULL DEFAULT ''"+
                        ")",
                "CREATE UNIQUE INDEX IF NOT EXISTS metoo" + "secured_private_chat_message_cursor_idx_" + userId + " ON " + cid + "(cursor)",
                "CREATE INDEX IF NOT EXISTS metoo" + "secured_private_chat_message_status_idx_" + userId + " ON " + cid + "(status)",
                "CREATE INDEX IF NOT EXISTS metoo" + "secured_private_chat_message_room_id_idx_" + userId + " ON " + cid + "(room_id)");
    }

    /**
     * Escapes each value in the collection's iteration order; putNames uses it to build its quoted
     * IN list.
     */
    private List<String> escapeValues(final Collection<String> values) {
        List<String> escaped = new ArrayList<>();
        for (String value : values) {
            escaped.add(escapeValue(value));
        }
        return escaped;
    }

    /**
     * Only markInboundReadUpTo calls this, with direction IN. The bound is inclusive, and FAILED,
     * SENDING_ATTACHMENT and SENDING rows are left unchanged.
     */
    private String buildMarkReadSql(final long userId, final long roomId, final long cursor,
                                    final ChatMessage.MessageDirection direction) {
        return "UPDATE `" + tableName(userId) + "` SET `status`=" + ChatMessage.MessageStatus.READ
                + " WHERE `room_id`=" + roomId
                + " AND `cursor`<=" + cursor
                + " AND `direction`=" + direction
                + " AND `status`!=" + ChatMessage.MessageStatus.FAILED
                + " AND `status`!=" + ChatMessage.MessageStatus.SENDING_ATTACHMENT
                + " AND `status`!=" + ChatMessage.MessageStatus.SENDING;
    }

    /**
     * Returns rows newest first with no reversal, which is the order getFileMessages and
     * getImageOrVideoMessages hand back.
     */
    private List<ChatLabelRecord> queryLatestByTypes(final long userId, final long roomId,
                                                     final int quantity, final ImmutableSet<Integer> types) {
        List<Map<String, String>> resultMessages = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                + "` WHERE `room_id`=" + roomId
                + " AND `del`!=1 AND `content_type` IN (" + Joiner.on(", ").join(types) + ") ORDER BY `cursor` DESC LIMIT " + quantity);
        List<ChatLabelRecord> chatRecords = new ArrayList<>();
        for (Map<String, String> resultMessage : resultMessages) {
            chatRecords.add(ChatMessageParser.parseChatMessage(resultMessage));
        }
        return chatRecords;
    }

    /**
     * Skips flagged rows and takes the inbound row with the highest cursor; the result is absent
     * when the room has no such row.
     */
    private Optional<ChatLabelRecord> queryLatestInbound(final long userId, final long roomId) {
        Optional<ChatLabelRecord> chatLabelRecordOptional= Optional.absent();
        List<Map<String, String>> records = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                + "` WHERE `room_id`=" + roomId
                + " AND `del`!=1 AND `direction`=" + ChatMessage.MessageDirection.IN
                + " ORDER BY `cursor` DESC LIMIT 1");
        if (!records.isEmpty()) {
            chatLabelRecordOptional = Optional.of(ChatMessageParser.parseChatMessage(records.get(0)));
        }
        return chatLabelRecordOptional;
    }

    /**
     * Backs getFileMessagesBeforeCursor: rows of the given types strictly below the cursor, newest
     * first, at most quantity of them.
     */
    private List<ChatLabelRecord> queryBeforeByTypes(final long userId, final long roomId,
                                                     long cursor, int quantity, final ImmutableSet<Integer> types) {
        List<Map<String, String>> resultMessages = queryRows(userId, "SELECT " + SELECTED_COLUMNS + " FROM `" + tableName(userId)
                + "` WHERE `room_id`=" + roomId
                + " AND `del`!=1 AND `cursor`<" + cursor + " AND `content_type` IN (" + Joiner.on(", ").join(types) + ")"
                + " ORDER BY `cursor` DESC LIMIT " + quantity);
        List<ChatLabelRecord> chatRecords = new ArrayList<>();
        for (Map<String, String> resultMessage : resultMessages) {
            chatRecords.add(ChatMessageParser.parseChatMessage(resultMessage));
        }
        return chatRecords;
    }

    /**
     * Statements follow the map's iteration order, one per room, each built by
     * buildOutboundReadSql.
     */
    private List<String> buildOutboundUpdateSqls(final long userId, final Map<Long, Long> cursors) {
        List<String> sqls = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : cursors.entrySet()) {
            sqls.add(buildOutboundReadSql(userId, entry.getKey(), entry.getValue()));
        }
        return sqls;
    }

    /**
     * The outbound counterpart of buildMarkReadSql, with the same three status exclusions and an
     * inclusive cursor bound.
     */
    private String buildOutboundReadSql(final long userId, final long roomId, final long cursor) {
        return "UPDATE `" + tableName(userId) + "` SET `status`=" + ChatMessage.MessageStatus.READ
                + " WHERE `room_id`=" + roomId
                + " AND `cursor`<=" + cursor
                + " AND `direction`=" + ChatMessage.MessageDirection.OUT
                + " AND `status`!=" + ChatMessage.MessageStatus.FAILED
                + " AND `status`!=" + ChatMessage.MessageStatus.SENDING_ATTACHMENT
                + " AND `status`!=" + ChatMessage.MessageStatus.SENDING;
    }

    /**
     * Produces one INSERT OR IGNORE statement per message, in list order, for insertMessages.
     */
    private List<String> buildInsertSqls(final long userId, final List<ChatLabelRecord> messages) {
        List<String> sqls = new ArrayList<>();
        for (ChatLabelRecord message : messages) {
            sqls.add(buildInsertSql(userId, message));
        }
        return sqls;
    }

    /**
     * Columns and values pair up by position: room_id takes getOwnerId, content takes getTitle and
     * timestamp takes getEndTime. An absent viaBot is written as an empty string and an absent
     * original sender id as -1, matching the table defaults, and isDoNotCount is stored as 1 or 0;
     * del is not listed, so new rows get 0.
     */
    private String buildInsertSql(final long userId, final ChatLabelRecord message) {
        return "INSERT OR IGNORE INTO `" + tableName(userId) + "` (" +
                '`' + "uuid" + '`' + ", " +
                '`' + "room_id" + '`' + ", " +
                '`' + "content" + '`' + ", " +
                '`' + "encrypted_content" + '`' + ", " +
                '`' + "content_type" + '`' + ", " +
                '`' + "cursor" + '`' + ", " +
                '`' + "timestamp" + '`' + ", " +
                '`' + "status" + '`' + ", " +
                '`' + "direction" + '`' + ", " +
                '`' + "alt_msg" + '`' + ", " +
                '`' + "ref_user_id_list" + '`' + ", " +
                '`' + "ref_user_name_list" + '`' + ", " +
                '`' + "min_version" + '`' + ", " +
                '`' + "self_destruct_time" + '`' + ", " +
                '`' + "do_not_count" + '`' + ", " +
                '`' + "viabot" + '`' + ", " +
                '`' + "original_sender_id" + '`' + ", "+
                '`'+"reply_message_uuid"+'`'+", "+
                '`'+"original_sender"+'`'+", "+
                '`'+"failed_code"+'`'+", "+
                '`'+"viashare"+'`'+
                ") " +
                "VALUES (" +
                "\'" + escapeValue(message.getUuid()) + "\', " +
                message.getOwnerId() + ", " +
                "\'" + escapeValue(message.getTitle()) + "\', " +
                "\'" + escapeValue(message.getEncryptedContent()) + "\', " +
                message.getType() + ", " +
                message.getCursor() + ", " +
                message.getEndTime() + ", " +
                message.getMessageStatus() + ", " +
                message.getDirection() + ", " +
                "\'" + escapeValue(message.getAltMessage()) + "\', " +
                "\'" + escapeValue(message.getRefUserIdList()) + "\', " +
                "\'" + escapeValue(message.getRefUserNameList()) + "\', " +
                "\'" + escapeValue(message.getMinVersion()) + "\', " +
                message.getSelfDestructTime() + ", " +
                (message.isDoNotCount() ? 1 : 0) + ", " +
                "\'" + escapeValue(message.getViaBot().or("")) + "\', " +
                message.getOriginalSenderId().or(-1L) + ", " +
                "\'" + escapeValue(message.getReplyMessageUuid()) + "\', " +
                "\'" + escapeValue(message.getOriginalSender()) + "\', " +
                "\'" + message.getFailedCode() + "\', " +
                "\'" + escapeValue(message.getViaShare()) + "\'" +
                ")";
    }

    /**
     * Matches buildInsertSql except that encrypted_content is left out of both lists and the
     * conflict clause is OR REPLACE, so a replaced row ends with the column default for
     * encrypted_content.
     */
    private String buildReplaceSql(final long userId, final ChatLabelRecord message) {
        return "INSERT OR REPLACE INTO `" + tableName(userId) + "` (" +
                '`' + "uuid" + '`' + ", " +
                '`' + "room_id" + '`' + ", " +
                '`' + "content" + '`' + ", " +
                '`' + "content_type" + '`' + ", " +
                '`' + "cursor" + '`' + ", " +
                '`' + "timestamp" + '`' + ", " +
                '`' + "status" + '`' + ", " +
                '`' + "direction" + '`' + ", " +
                '`' + "alt_msg" + '`' + ", " +
                '`' + "ref_user_id_list" + '`' + ", " +
                '`' + "ref_user_name_list" + '`' + ", " +
                '`' + "min_version" + '`' + ", " +
                '`' + "self_destruct_time" + '`' + ", " +
                '`' + "do_not_count" + '`' + ", " +
                '`' + "viabot" + '`' + ", " +
                '`' + "original_sender_id" + '`' + ", "+
                '`'+"reply_message_uuid"+'`'+", "+
                '`'+"original_sender"+'`'+", "+
                '`'+"failed_code"+'`'+", "+
                '`'+"viashare"+'`'+
                ") " +
                "VALUES (" +
                "\'" + escapeValue(message.getUuid()) + "\', " +
                message.getOwnerId() + ", " +
                "\'" + escapeValue(message.getTitle()) + "\', " +
                message.getType() + ", " +
                message.getCursor() + ", " +
                message.getEndTime() + ", " +
                message.getMessageStatus() + ", " +
                message.getDirection() + ", " +
                "\'" + escapeValue(message.getAltMessage()) + "\', " +
                "\'" + escapeValue(message.getRefUserIdList()) + "\', " +
                "\'" + escapeValue(message.getRefUserNameList()) + "\', " +
                "\'" + escapeValue(message.getMinVersion()) + "\', " +
                message.getSelfDestructTime() + ", " +
                (message.isDoNotCount() ? 1 : 0) + ", " +
                "\'" + escapeValue(message.getViaBot().or("")) + "\', " +
                message.getOriginalSenderId().or(-1L) + ", " +
                "\'" + escapeValue(message.getReplyMessageUuid()) + "\', " +
                "\'" + escapeValue(message.getOriginalSender()) + "\', " +
                "\'" + message.getFailedCode() + "\', " +
                "\'" + escapeValue(message.getViaShare()) + "\'" +
                ")";
    }

    /**
     * The column list used by every row-returning query here; a table column missing from it is
     * not fetched by those queries.
     */
    private final static String SELECTED_COLUMNS = "`content`" + ", " +
            "`content_type`" + ", " +
            "`uuid`" + ", " +
            "`cursor`" + ", " +
            "`timestamp`" + ", " +
            "`status`" + ", " +
            "`direction`" + ", " +
            "`room_id`" + ", " +
            "`alt_msg`" + ", " +
            "`min_version`" + ", " +
            "`self_destruct_time`" + ", " +
            "`do_not_count`"+","+
            "`ref_user_id_list`"+","+
            "`ref_user_name_list`"+","+
            "`encrypted_content`" + ", " +
            "`viabot`" + ", " +
            "`original_sender_id`" + ", " +
            "`reply_message_uuid`" + ", " +
            "`original_sender`" + ", " +
            "`failed_code`" + ", " +
            "`viashare`";
}
