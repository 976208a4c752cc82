/*
 * Stores and queries chat messages in one SQLite table per room. Every call takes a room id and
 * builds its SQL by string concatenation, which goes to the BaseTable helpers such as execute,
 * executeBatch, queryRows and queryLong. Rows are keyed by uuid and ordered by a cursor column
 * that has a unique index, and many reads filter by user_id and skip rows whose del flag is 1. Row
 * maps from the shared column list become CallRecordWithId objects through ContentMessageParser,
 * and writes turn those objects back into INSERT OR IGNORE or INSERT OR REPLACE statements.
 * Removal is either a hard DELETE or a soft update that sets del to 1, and the cursor-bounded read
 * markers move status from SERVER_RECEIVED to READ.
 */
package com.alsara.corefeatures.chat.storage.message;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.of;
import static com.google.common.collect.Maps.newHashMap;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.parse.ContentMessageParser;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds no instance fields of its own; each method rebuilds the per-room table name from roomId
 * through tableName on every call.
 */
public final class PrivateChatMessageDao extends BaseTable implements ConversationStore {

	// Column list shared by the message queries; callers append " FROM ..."
	private static final String PRIVATE_CHAT_MESSAGE_SQL = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `reply_message_uuid`, `viashare`, `original_sender`, `failed_code`, `fsauid` ";

	/**
	 * Passes the database and account name straight to BaseTable; nothing else is set up here.
	 */
	public PrivateChatMessageDao(SqlDatabase database, String accountName) {
		super(database, accountName);
	}

	/**
	 * Hard-deletes the row with this uuid, whatever its user or del flag; the uuid is escaped
	 * before it is wrapped in quotes.
	 */
	public void deleteByUuid(long roomId, String uuid) {
		String sql = "DELETE FROM `" + tableName(roomId) + "` WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Hard-deletes every row of the user in the room, soft-deleted ones included; here the user id
	 * is written as a quoted literal, unlike the other user_id filters.
	 */
	@Override
	public void clear(long roomId,long userId) {
		String table = tableName(roomId);
		String sql = "DELETE FROM `" + table + "` WHERE `user_id`='" + userId + "'";
		execute(roomId, sql);
	}

	/**
	 * Hard-deletes the user's rows whose uuid equals one of the given numbers; the ids are joined
	 * unquoted, so {3, 7} gives `uuid` IN (3, 7). An empty set returns before any SQL is built.
	 */
	@Override
	public void removeIds(long roomId, long userId, ImmutableSet<Long> messageIds) {
		if (!messageIds.isEmpty()) {
			String table = tableName(roomId);
			String sql = "DELETE FROM `" + table + "` WHERE `uuid` IN (" + Joiner.on(", ").join(messageIds)
					+ ") AND `user_id`=" + userId;
			execute(roomId, sql);
		}
	}

	/**
	 * Hard-deletes the user's rows whose uuid is in messageNames; joinEscaped plus the surrounding
	 * quotes turn {"a", "b"} into IN ('a', 'b').
	 */
	@Override
	public void putNames(long roomId, long userId, ImmutableSet<String> messageNames) {
		String table = tableName(roomId);
		String sql = "DELETE FROM `" + table + "` WHERE `uuid` IN ('" + joinEscaped(messageNames)
				+ "') AND `user_id`=" + userId;
		execute(roomId, sql);
	}

	/**
	 * Hard-deletes the user's rows with cursor strictly below the bound, so the row at cursor
	 * itself stays; markDeletedBeforeCursor uses <= instead and only soft-deletes.
	 */
	public void deleteBeforeCursor(long roomId, long userId, long cursor) {
		String table = tableName(roomId);
		String sql = "DELETE FROM `" + table + "` WHERE `cursor`<" + cursor + " AND `user_id`=" + userId;
		execute(roomId, sql);
	}

	/**
	 * Returns the first row matching the uuid, deleted or not, parsed by ContentMessageParser, or
	 * absent when none matches; uuid is the primary key, so at most one row can match.
	 */
	public Optional<CallRecordWithId> getByUuid(long roomId, String uuid) {
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `uuid`='" + escapeValue(uuid) + "'";
		List<Map<String, String>> rows = queryRows(roomId, query);
		if (rows.isEmpty()) {
			return absent();
		} else {
			return of(ContentMessageParser.parse(rows.get(0)));
		}
	}

	/**
	 * Looks up the user's row at one cursor without checking del; the cursor is quoted in the
	 * WHERE clause, and the unique cursor index allows at most one match.
	 */
	public Optional<CallRecordWithId> getByCursor(long roomId, long userId, long cursor) {
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `cursor`='" + cursor + "' AND `user_id`=" + userId;
		List<Map<String, String>> rows = queryRows(roomId, query);
		if (rows.isEmpty()) {
			return absent();
		} else {
			return of(ContentMessageParser.parse(rows.get(0)));
		}
	}

	/**
	 * Collects uuids of the user's rows that have a positive self_destruct_time, status READ, a
	 * cursor at or after the bound, and a content type other than SOUND, AUDIO_FILE, IMAGE, VIDEO,
	 * FILE and SYSTEM. Deleted rows are not filtered out, and because uuid is the primary key the
	 * copy into an ImmutableSet drops nothing.
	 */
	@Override
	public ImmutableSet<String> listNames(long roomId, long userId, long cursor) {
		String query = "SELECT `uuid` FROM `" + tableName(roomId) + "` WHERE `self_destruct_time`>0 AND `content_type`!="
				+ ContentType.SOUND + " AND `content_type`!="+ ContentType.AUDIO_FILE + " AND `content_type`!="+ ContentType.IMAGE + " AND `content_type`!=" + ContentType.VIDEO
				+ " AND `content_type`!=" + ContentType.FILE + " AND `content_type`!=" + ContentType.SYSTEM + " AND `user_id`=" + userId
				+ " AND `status`=" + ChatMessage.MessageStatus.READ.getValue() + " AND `cursor`>=" + cursor;
		List<String> names = queryStrings(roomId, query);
		return ImmutableSet.copyOf(names);
	}

	/**
	 * Returns the cursor of the row with this uuid, deleted rows included; the result for no match
	 * or a NULL cursor is whatever queryOptionalLong gives.
	 */
	public Optional<Long> getCursorByUuid(long roomId, String uuid) {
		String table = tableName(roomId);
		String sql = "SELECT `cursor` FROM `" + table + "` WHERE `uuid`='" + escapeValue(uuid) + "'";
		return queryOptionalLong(roomId, sql);
	}

	/**
	 * Takes the user's newest count non-deleted rows by fetching them in descending cursor order,
	 * then walks the rows backwards so the result runs oldest to newest. Example: cursors 1 to 10
	 * with count 3 select 10, 9, 8 and return 8, 9, 10.
	 */
	public ImmutableList<CallRecordWithId> getRecentMessages(long roomId, long userId, int count) {
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `user_id`=" + userId + " AND `del`!=1 ORDER BY `cursor` DESC LIMIT " + count;
		ImmutableList.Builder<CallRecordWithId> results = new ImmutableList.Builder<>();
		List<Map<String, String>> rows = queryRows(roomId, query);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, String> row = rows.get(i);
			results.add(ContentMessageParser.parse(row));
		}
		return results.build();
	}

	/**
	 * Reads the user's highest cursor, deleted rows included, and treats any value of zero or
	 * below as no message; a maximum of 42 yields Optional.of(42), while 0 yields absent.
	 */
	@Override
	public Optional<Long> findLatestId(long roomId, long userId) {
		String query = "SELECT MAX(`cursor`) FROM `" + tableName(roomId) + "` WHERE `user_id`=" + userId;
		long maxId = queryLong(roomId, query);
		if (0 < maxId) {
			return of(maxId);
		} else {
			return absent();
		}
	}

	/**
	 * Returns up to count non-deleted rows of one content type whose cursor lies in the closed
	 * range startCursor to endCursor, newest first; unlike getRecentMessages, the descending order
	 * is kept. Example: range 10 to 50, count 2, matches at 12, 30 and 45 returns 45 then 30.
	 */
	public ImmutableList<CallRecordWithId> getMessagesByContentType(long roomId, long userId, ContentType contentType, long startCursor, long endCursor, int count) {
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `del`!=1 AND `cursor`>=" + startCursor + " AND `cursor`<=" + endCursor + " AND `content_type`="
				+ contentType.getValue() + " AND `user_id`=" + userId + " ORDER BY `cursor` DESC LIMIT " + count;
		ImmutableList.Builder<CallRecordWithId> records = new ImmutableList.Builder<>();
		List<Map<String, String>> rows = queryRows(roomId, query);
		for (Map<String, String> row : rows) {
			CallRecordWithId record = ContentMessageParser.parse(row);
			records.add(record);
		}
		return records.build();
	}

	/**
	 * Returns the user's non-deleted row with the highest cursor in either direction;
	 * getLatestIncoming does the same but only for incoming rows.
	 */
	public Optional<CallRecordWithId> getLatestMessage(long roomId, long userId) {
		Optional<CallRecordWithId> message = absent();
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + tableName(roomId) + "` WHERE `user_id`=" + userId + " AND `del`!=1 ORDER BY `cursor` DESC LIMIT 1";
		List<Map<String, String>> rows = queryRows(roomId, query);
		if (!rows.isEmpty()) {
			message = of(ContentMessageParser.parse(rows.get(0)));
		}
		return message;
	}

	/**
	 * Highest cursor among the user's incoming rows, deleted ones included; the value returned
	 * when nothing matches comes from queryLong.
	 */
	public long getMaxIncomingCursor(long roomId, long userId) {
		String table = tableName(roomId);
		String query = "SELECT MAX(`cursor`) FROM `" + table + "` WHERE `user_id`=" + userId + " AND `direction`="
				+ MessageDirection.IN;
		return queryLong(roomId, query);
	}

	/**
	 * Fetches the user's non-deleted rows whose cursor is in ids and keys each parsed record by
	 * its own cursor. A cursor with no row, or only a deleted one, simply has no entry, and the
	 * ORDER BY does not carry over to the HashMap's iteration order. An empty id set returns an
	 * empty map without running a query.
	 */
	public Map<Long, CallRecordWithId> getByCursors(long roomId, long userId, Set<Long> ids) {
		Map<Long, CallRecordWithId> records = newHashMap();
		if (!ids.isEmpty()) {
			String idStr = Joiner.on(",").join(ids);
			String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + tableName(roomId) + "` WHERE `user_id`=" + userId + " AND `cursor`" +" IN ("+idStr+") AND `del`!=1 ORDER BY `cursor`";
			List<Map<String, String>> rows = queryRows(roomId, query);
			for (Map<String, String> row : rows) {
				CallRecordWithId record = ContentMessageParser.parse(row);
				records.put(record.getCursor(), record);
			}
		}
		return records;
	}

	/**
	 * Calls ensureTable before querying, then returns the user's non-deleted cursors at or above
	 * startId, in whatever order SQLite yields them because there is no ORDER BY. Each text value
	 * is parsed with Long.parseLong, which throws on non-numeric text.
	 */
	public ImmutableList<Long> getCursorsFrom(long roomId, long userId, long startId) {
		ensureTable(roomId);
		String table = tableName(roomId);
		String sql = "SELECT cursor FROM `" + table + "` WHERE `cursor` >=" + startId + " AND `user_id`=" + userId + " AND `del`!=1";
		List<String> ids = queryStrings(roomId, sql);
		ImmutableList.Builder<Long> results = new ImmutableList.Builder<>();
		for (String id : ids) {
			results.add(Long.parseLong(id));
		}
		return results.build();
	}

	/**
	 * Finds every non-deleted, non-system row in SENDING status whose cursor is at or above key
	 * minus timeline, across all users in the room. Example: key 1000 and timeline 300 select
	 * cursors from 700 upward. The list keeps query order, and the query has no ORDER BY.
	 */
	public List<CallRecordWithId> getSendingMessages(long roomId, long key, int timeline) {
		String table = tableName(roomId);
		String sql = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `del`!=1 AND `content_type`!=" + ContentType.SYSTEM + " AND `cursor`>=" + (key - timeline) + " AND `status`=" + MessageStatus.SENDING;
		List<Map<String, String>> rows = queryRows(roomId, sql);
		List<CallRecordWithId> records = new ArrayList<>();
		for (Map<String, String> row : rows) {
			CallRecordWithId record = ContentMessageParser.parse(row);
			records.add(record);
		}
		return records;
	}

	/**
	 * Returns up to count non-deleted rows of the user with cursor strictly above the bound,
	 * oldest first; the row at cursor itself is left out.
	 */
	public ImmutableList<CallRecordWithId> getMessagesAfterCursor(long roomId, long userId, long cursor, int count) {
		String table = tableName(roomId);
		String sql = PRIVATE_CHAT_MESSAGE_SQL + " FROM " + table + " WHERE user_id=" + userId + " AND cursor>" + cursor + " AND del!=1 ORDER BY cursor LIMIT " + count;
		List<CallRecordWithId> messages = new ArrayList<>();
		List<Map<String, String>> maps = queryRows(roomId, sql);
		for (Map<String, String> map : maps) {
			CallRecordWithId message = ContentMessageParser.parse(map);
			messages.add(message);
		}
		return ImmutableList.copyOf(messages);
	}

	/**
	 * Returns, oldest first, the user's non-deleted rows whose content_type is in types and whose
	 * self_destruct_time is zero or below, which leaves out self-destructing messages. The
	 * integers are joined with commas, so {1, 4} gives IN(1,4).
	 */
	public ImmutableList<CallRecordWithId> getMessagesByContentTypes(long roomId, long userId, ImmutableSet<Integer> types) {
		String table = tableName(roomId);
		String sql = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `user_id`=" + userId + " AND `content_type` IN(" + Joiner.on(',').join(types)
				+ ") AND `del`!=1 AND `self_destruct_time`<=0 ORDER BY `cursor`";
		List<CallRecordWithId> records = new ArrayList<>();
		List<Map<String, String>> rows = queryRows(roomId, sql);
		for (Map<String, String> row : rows) {
			CallRecordWithId record = ContentMessageParser.parse(row);
			records.add(record);
		}
		return ImmutableList.copyOf(records);
	}

	/**
	 * With a null or empty excludingUuid, this delegates to getRecentMessages. Otherwise it looks
	 * up the cursor of excludingUuid and returns up to count rows strictly before it, so that row
	 * itself is excluded. beforeCursor is passed in the userId position of both callees, and when
	 * the uuid has no row the result is an empty list.
	 */
	public List<CallRecordWithId> getMessagesPage(long roomId, String excludingUuid, int count, long beforeCursor) {
		List<CallRecordWithId> records;
		if (Strings.isNullOrEmpty(excludingUuid)) {
			records = getRecentMessages(roomId, beforeCursor, count);
		} else {
			records = new ArrayList<>();
			Optional<Long> cursor = getCursorByUuid(roomId, excludingUuid);
			if (cursor.isPresent()) {
				records = getMessagesBeforeCursor(roomId, beforeCursor, cursor.get(), count);
			}
		}
		return records;
	}

	/**
	 * Selects the newest count rows below cursor in descending order and reverses them, giving an
	 * ascending page that ends just before cursor. Example: rows at 47, 48 and 49 with cursor 50
	 * and count 2 select 49 and 48, then return 48, 49.
	 */
	public ImmutableList<CallRecordWithId> getMessagesBeforeCursor(long roomId, long userId, long cursor, int count) {
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM " + table + " WHERE user_id=" + userId + " AND cursor<" + cursor + " AND del!=1 ORDER BY cursor DESC LIMIT " + count;
		List<CallRecordWithId> messages = new ArrayList<>();
		List<Map<String, String>> rows = queryRows(roomId, query);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, String> row = rows.get(i);
			CallRecordWithId message = ContentMessageParser.parse(row);
			messages.add(message);
		}
		return ImmutableList.copyOf(messages);
	}

	/**
	 * The SQL sorts by cursor descending, but the loop walks the rows from last to first, so the
	 * returned list runs in ascending cursor order. There is no LIMIT, so every matching
	 * non-deleted row of the user is loaded.
	 */
	public List<CallRecordWithId> getMessagesByTypesDesc(long roomId, long userId, Set<Integer> contentTypes) {
		List<CallRecordWithId> messages = new ArrayList<>();
		String table = tableName(roomId);
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + table + "` WHERE `user_id`=" + userId + " AND `del`!=1 AND `content_type` IN(" + Joiner.on(',').join(contentTypes)
				+ ") ORDER BY `cursor` DESC ";
		List<Map<String, String>> rows = queryRows(roomId, query);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, String> row = rows.get(i);
			CallRecordWithId message = ContentMessageParser.parse(row);
			messages.add(message);
		}
		return messages;
	}

	/**
	 * Counts the user's incoming, non-deleted rows after the cursor whose do_not_count is 0; the
	 * row at cursor itself is not counted. Example: incoming rows at 5, 6 and 7 with cursor 5 give
	 * 2.
	 */
	public int countUnreadIncoming(long roomId, long userId, long cursor) {
		String table = tableName(roomId);
		String sql = "SELECT COUNT(`uuid`) FROM `" + table + "` WHERE `user_id`=" + userId + " AND `cursor`>" + cursor
				+ " AND `direction`=" + MessageDirection.IN + " AND `del`!=1 AND `do_not_count`=0";
		return countRows(roomId, sql);
	}

	/**
	 * Reads the status of a non-deleted row. When queryValue gives null or an empty string, the
	 * result is UNKNOWN; otherwise the text is parsed with Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text, and then mapped through MessageStatus.from.
	 */
	public ChatMessage.MessageStatus getStatus(long roomId, String uuid) {
		String table = tableName(roomId);
		String sql = "SELECT `status` FROM `" + table + "` WHERE `uuid`='" + escapeValue(uuid) + "' AND `del`!=1";
		String statusStr = queryValue(roomId, sql);
		ChatMessage.MessageStatus status;
		if (Strings.isNullOrEmpty(statusStr)) {
			status = ChatMessage.MessageStatus.UNKNOWN;
		} else {
			status = ChatMessage.MessageStatus.from(Integer.parseInt(statusStr));
		}
		return status;
	}

	/**
	 * Constant suffix returned through this override; the index names in getCreateStatements
	 * contain the same text.
	 */
	@Override
	public String getSuffix() {
		return "private_chat_message";
	}

	/**
	 * Reads the timestamp column for the uuid, deleted rows included; insert builders fill this
	 * column from getEndTime.
	 */
	public long getTimestampByUuid(long roomId, String uuid) {
		String table = tableName(roomId);
		String sql = "SELECT `timestamp` FROM `" + table + "` WHERE `uuid`='" + escapeValue(uuid) + "'";
		return queryLong(roomId, sql);
	}

	/**
	 * The query argument is matched against uuid, and only a row with del equal to 1 counts, so
	 * this reports whether the user has a soft-deleted row with that uuid. EXISTS always yields
	 * one row holding 0 or 1, and hasSingleRow interprets it.
	 */
	@Override
	public boolean containsText(long roomId, long userId, String query) {
		String table = tableName(roomId);
		String sql = "SELECT EXISTS (SELECT `uuid` FROM `" + table + "` WHERE `uuid`='" + escapeValue(query) + "' AND `user_id`=" + userId + " AND `del`=1)";
		return hasSingleRow(roomId, sql);
	}

	/**
	 * Checks for any row, deleted or not, at this user and cursor, using the same EXISTS pattern
	 * as containsText.
	 */
	public boolean existsByUserIdAndCursor(long roomId, long userId, long cursor) {
		String table = tableName(roomId);
		String sql = "SELECT EXISTS (SELECT 1 FROM `" + table + "` WHERE `user_id`=" + userId + " AND `cursor`=" + cursor + ")";
		return hasSingleRow(roomId, sql);
	}

	/**
	 * Checks for a row with this uuid in any state and for any user.
	 */
	public boolean existsByUuid(long roomId, String uuid) {
		String sql = "SELECT EXISTS (SELECT 1 FROM `" + tableName(roomId) + "` WHERE `uuid`='" + escapeValue(uuid) + "')";
		return hasSingleRow(roomId, sql);
	}

	/**
	 * Looks for a non-deleted VIBRATION row in SENDING status whose timestamp is at or after
	 * cursor and whose user_id equals the value passed as beforeCursor. Here cursor bounds the
	 * timestamp column, not the cursor column.
	 */
	public boolean hasPendingVibration(long roomId, long beforeCursor, long cursor) {
		String table = tableName(roomId);
		String sql = "SELECT EXISTS (SELECT 1 FROM `" + table + "` WHERE `status`=" + MessageStatus.SENDING.getValue() + " AND `user_id`=" + beforeCursor
				+ " AND " + "`del`!=1 AND `timestamp`>=" + cursor +
				" AND `content_type`=" + ContentType.VIBRATION.getValue() + ")";
		return hasSingleRow(roomId, sql);
	}

	/**
	 * Soft-deletes rows whose cursor is in ids by setting del to 1. userId is not part of the
	 * filter, so rows of any user at those cursors are marked. An empty collection skips the
	 * statement.
	 */
	@Override
	public void addIds(long roomId, long userId, Collection<Long> ids) {
		if (!ids.isEmpty()) {
			String query = "UPDATE `" + tableName(roomId) + "` SET `del`=1 WHERE `cursor` IN (" + Joiner.on(", ").join(ids) + ")";
			execute(roomId, query);
		}
	}

	/**
	 * Soft-deletes the row with this uuid; the row stays in the table, and the del filters hide it
	 * from most reads.
	 */
	public void markDeletedByUuid(long roomId, String uuid) {
		String table = tableName(roomId);
		String sql = "UPDATE `" + table + "` SET `del`=1 WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);

	}

	/**
	 * Soft-deletes the user's rows up to and including cursor; cursor 10 marks row 10 as well as
	 * everything below it.
	 */
	public void markDeletedBeforeCursor(long roomId, long userId, long cursor) {
		String table = tableName(roomId);
		String sql = "UPDATE `" + table + "` SET `del`=1 WHERE `user_id`=" + userId + " AND `cursor`<=" + cursor;
		execute(roomId, sql);

	}

	/**
	 * Soft-deletes every row of the user in the room, the soft counterpart of clear.
	 */
	public void markDeletedByUserId(long roomId,long userId){
		String table = tableName(roomId);
		String sql = "UPDATE `" + table + "` SET `del`=1 WHERE `user_id`=" +userId;
		execute(roomId, sql);
	}

	/**
	 * Moves the user's incoming rows at or below cursor from SERVER_RECEIVED to READ, leaving rows
	 * in any other status untouched. buildMarkReadSql receives userId in its maxId slot and cursor
	 * in its minId slot.
	 */
	public void markReadIncoming(long roomId, long userId, long cursor) {
		String sql = buildMarkReadSql(roomId, userId, cursor, MessageDirection.IN);
		execute(roomId, sql);
	}

	/**
	 * Reads the latest non-deleted incoming row first and only updates when one exists. The update
	 * then sets READ on every incoming row of the user, whatever its status, cursor or del flag.
	 * The returned record was parsed before the update, so it carries the old status.
	 */
	public Optional<CallRecordWithId> markLatestIncomingRead(long roomId, long userId) {
		Optional<CallRecordWithId> latestOpt = getLatestIncoming(roomId, userId);
		if (latestOpt.isPresent()) {
			String table = tableName(roomId);
			String sql = "UPDATE `" + table + "` SET `status`=" + MessageStatus.READ + " WHERE `user_id`=" + userId + " AND `direction`=" + MessageDirection.IN;
			execute(roomId, sql);
		}
		return latestOpt;
	}

	/**
	 * Overwrites self_destruct_time for the uuid's row; listNames only picks rows with a positive
	 * value, while getMessagesByContentTypes only picks those at or below zero.
	 */
	public void updateSelfDestructTime(long roomId, String uuid, int time) {
		String table = tableName(roomId);
		String sql = "UPDATE `" + table + "` SET `self_destruct_time`=" + time + " WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Outgoing counterpart of markReadIncoming: the user's OUT rows at or below cursor move from
	 * SERVER_RECEIVED to READ.
	 */
	public void markReadOutgoing(long roomId, long userId, long cursor) {
		String sql = buildMarkOutgoingReadSql(roomId, userId, cursor);
		execute(roomId, sql);
	}

	/**
	 * Each map entry pairs a user id with a cursor. One outgoing read update is built per entry,
	 * and all of them go to executeBatch together; for example, {5 to 100, 6 to 80} marks user 5
	 * up to cursor 100 and user 6 up to 80.
	 */
	public void markReadOutgoingByMap(long roomId, Map<Long, Long> map) {
		List<String> statements = buildOutgoingReadSqls(roomId, map);
		executeBatch(roomId, statements);
	}

	/**
	 * Sets the status of the uuid's row whatever its current status or del flag; the enum enters
	 * the SQL through string concatenation.
	 */
	public void updateStatusByUuid(long roomId, String uuid, ChatMessage.MessageStatus status) {
		String sql = "UPDATE `" + tableName(roomId) + "` SET `status`=" + status + " WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Rewrites status, cursor and timestamp together for the uuid's row; the new cursor must not
	 * belong to another row, or the unique cursor index rejects the update.
	 */
	public void updateStatusCursorTimestamp(long roomId, String uuid, long cursor, long timestamp, ChatMessage.MessageStatus status) {
		String sql = "UPDATE `" + tableName(roomId) + "` SET `status`=" + status + ", `cursor`=" + cursor
				+ ", `timestamp`=" + timestamp + " WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Same update as updateStatusCursorTimestamp, but also stores failedCode.
	 */
	public void updateStatusFailed(long roomId, String uuid, long cursor, long timestamp, ChatMessage.MessageStatus status, int failedCode) {
		String sql = "UPDATE `" + tableName(roomId) + "` SET `status`=" + status + ", `cursor`=" + cursor
				+ ", `failed_code`=" + failedCode + ", `timestamp`=" + timestamp + " WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Selects every column of the user's non-deleted rows with content_type 20 and returns them in
	 * reverse of the order SQLite yields them; with no ORDER BY, that order is not tied to cursor.
	 */
	public ImmutableList<CallRecordWithId> getVibrationMessages(long roomId, long userId) {
		String sql = "SELECT * FROM `" + tableName(roomId) +  "` WHERE `content_type` = 20 AND `user_id` = " + userId + " AND `del`!=1 ";
		List<CallRecordWithId> messages = new ArrayList<>();
		List<Map<String, String>> rows = queryRows(roomId, sql);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, String> row = rows.get(i);
			messages.add(ContentMessageParser.parse(row));
		}
		return ImmutableList.copyOf(messages);
	}

	/**
	 * Like getVibrationMessages, but for content_type 22 and across all users in the room.
	 */
	public ImmutableList<CallRecordWithId> getContentType22Messages(long roomId) {
		String sql = "SELECT * FROM `" + tableName(roomId) +  "` WHERE `content_type` = 22 AND `del`!=1 ";
		List<CallRecordWithId> messages = new ArrayList<>();
		List<Map<String, String>> rows = queryRows(roomId, sql);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, String> row = rows.get(i);
			messages.add(ContentMessageParser.parse(row));
		}
		return ImmutableList.copyOf(messages);
	}

	/**
	 * Replaces the content text of the row with this uuid, escaping both values before quoting
	 * them; updateContentForUuid builds the same update.
	 */
	public void updateContent(long roomId, String messageId, String newContent) {
		String sql = "UPDATE `" + tableName(roomId) + "` SET `content`= '" + escapeValue(newContent) + "'WHERE `uuid`='" + escapeValue(messageId) + "'";
		execute(roomId, sql);
	}

	/**
	 * INSERT OR IGNORE keeps an existing row when the new one clashes on uuid or on the unique
	 * cursor index, so re-inserting a known message leaves the stored copy, including its del
	 * flag, unchanged.
	 */
	public void insertMessageIgnore(long roomId, CallRecordWithId message) {
		String query = buildInsertIgnoreSql(roomId, message);
		execute(roomId, query);
	}

	/**
	 * Builds one INSERT OR IGNORE per message and runs them through executeBatch; an empty list
	 * does nothing.
	 */
	public void insertMessagesIgnore(long roomId, List<CallRecordWithId> messages) {
		if (!messages.isEmpty()) {
			List<String> statements = buildInsertIgnoreSqls(roomId, messages);
			executeBatch(roomId, statements);
		}
	}

	/**
	 * INSERT OR REPLACE removes any row that clashes on uuid or cursor before inserting. Because
	 * del is not in the column list, the new row gets del 0, which undoes an earlier soft delete.
	 */
	public void replaceMessage(long roomId, CallRecordWithId message) {
		String query = buildInsertOrReplaceSql(roomId, message);
		execute(roomId, query);
	}

	/**
	 * Builds the same statement as replaceMessage.
	 */
	public void saveMessage(long roomId, CallRecordWithId message) {
		String query = buildInsertOrReplaceSql(roomId, message);
		execute(roomId, query);
	}

	/**
	 * Same update as updateContent.
	 */
	public void updateContentForUuid(long roomId, String uuid, String content) {
		String sql = "UPDATE `" + tableName(roomId) + "` SET `content`='" + escapeValue(content) + "' WHERE `uuid`='" + escapeValue(uuid) + "'";
		execute(roomId, sql);
	}

	/**
	 * Batch form of replaceMessage; statements are collected in list order, and an empty list
	 * skips the batch.
	 */
	public void replaceMessages(long roomId, List<CallRecordWithId> messages) {
		if (!messages.isEmpty()) {
			List<String> statements = new ArrayList<>();
			for (CallRecordWithId message : messages) {
				String query = buildInsertOrReplaceSql(roomId, message);
				statements.add(query);
			}
			executeBatch(roomId, statements);
		}
	}

	/**
	 * Creates the room's table and four indexes, all with IF NOT EXISTS so existing objects are
	 * left in place. uuid is the primary key, and cursor has a unique index even though the column
	 * itself may be NULL. Index names combine getName(), a fixed label and the room id, so each
	 * room's indexes get distinct names.
	 */
	@Override
	protected ImmutableList<String> getCreateStatements(long roomId) {
		// del is the only column the insert builders never set, so inserted rows start at its
		// default of 0; original_sender_id defaults to -1, the same fallback written when
		// getOriginalSenderId is absent.
		return ImmutableList.of(
				"CREATE TABLE IF NOT EXISTS `" + tableName(roomId) + "` ("
						+ "`uuid` TEXT PRIMARY KEY, "
						+ "`user_id` INTEGER NOT NULL, "
						+ "`content` TEXT NOT NULL, "
						+ "`content_type` INTEGER NOT NULL, "
						+ "`cursor` INTEGER, "
						+ "`timestamp` INTEGER NOT NULL, "
						+ "`status` INTEGER NOT NULL, "
						+ "`direction` INTEGER NOT NULL, "
						+ "`del` INTEGER NOT NULL DEFAULT 0, "
						+ "`alt_msg` TEXT NOT NULL DEFAULT '', "
						+ "`ref_user_id_list` TEXT NOT NULL DEFAULT '', "
						+ "`ref_user_name_list` TEXT NOT NULL DEFAULT '', "
						+ "`min_version` TEXT NOT NULL DEFAULT '', "
						+ "`viabot` TEXT NOT NULL DEFAULT '', "
						+ "`self_destruct_time` INTEGER NOT NULL DEFAULT 0, "
						+ "`do_not_count` INTEGER NOT NULL DEFAULT 0, "
						+ "`original_sender_id` INTEGER NOT NULL DEFAULT -1, "
						+ "`reply_message_uuid` TEXT NOT NULL DEFAULT '', "
						+ "`original_sender` TEXT NOT NULL DEFAULT '', "
						+ "`viashare` TEXT NOT NULL DEFAULT '', "
						+ "`failed_code` INTEGER NOT NULL DEFAULT 0, "
						+ "`fsauid` INTEGER" 
						+ ")",
				"CREATE UNIQUE INDEX IF NOT EXISTS " 
						+ getName() + "private_chat_message_cursor_idx_" 
						+ roomId + " ON " 
						+ tableName(roomId) + " (cursor)",
				"CREATE INDEX IF NOT EXISTS " 
						+ getName() + "private_chat_message_status_idx_" 
						+ roomId + " ON " 
						+ tableName(roomId) + " (status)",
				"CREATE INDEX IF NOT EXISTS " 
						+ getName() + "private_chat_message_room_id_idx_" 
						+ roomId + " ON " 
						+ tableName(roomId) + " (user_id)",
				"CREATE INDEX IF NOT EXISTS " 
						+ getName() + "private_chat_message_status_cursor_idx_" 
						+ roomId + " ON " 
						+ tableName(roomId)+ " (status, cursor)");
	}

	/**
	 * Builds the READ update used by markReadIncoming: maxId is compared with user_id, and minId
	 * is the inclusive upper cursor bound. Only rows still in SERVER_RECEIVED change.
	 */
	private String buildMarkReadSql(long roomId, long maxId, long minId, MessageDirection direction) {
		return "UPDATE `" + tableName(roomId) + "` SET `status`=" + MessageStatus.READ
				+ " WHERE `user_id`=" + maxId + " AND `cursor`<=" + minId + " AND `direction`=" + direction
				+ " AND `status`=" + MessageStatus.SERVER_RECEIVED;
	}

	/**
	 * Newest non-deleted incoming row of the user, or absent when there is none;
	 * markLatestIncomingRead relies on it.
	 */
	private Optional<CallRecordWithId> getLatestIncoming(long roomId, long userId) {
		String query = PRIVATE_CHAT_MESSAGE_SQL + " FROM `" + tableName(roomId) + "` WHERE `user_id`=" + userId
				+ " AND `del`!=1 AND `direction`=" + MessageDirection.IN + " ORDER BY `cursor` DESC LIMIT 1";
		List<Map<String, String>> rows = queryRows(roomId, query);
		if (rows.isEmpty()) {
			return absent();
		} else {
			return of(ContentMessageParser.parse(rows.get(0)));
		}
	}

	/**
	 * Turns each user-id-to-cursor entry into one outgoing read update, following the map's
	 * iteration order.
	 */
	private List<String> buildOutgoingReadSqls(long roomId, Map<Long, Long> map) {
		List<String> result = new ArrayList<>();
		for (Map.Entry<Long, Long> entry : map.entrySet()) {
			String sql = buildMarkOutgoingReadSql(roomId, entry.getKey(), entry.getValue());
			result.add(sql);
		}
		return result;
	}

	/**
	 * Only rows with direction OUT and status SERVER_RECEIVED at or below cursor become READ.
	 */
	private String buildMarkOutgoingReadSql(long roomId, long userId, long cursor) {
		return "UPDATE `" + tableName(roomId) + "` SET `status`=" + MessageStatus.READ
				+ " WHERE `user_id`=" + userId + " AND `cursor`<=" + cursor + " AND `direction`=" + MessageDirection.OUT
				+ " AND `status`=" + MessageStatus.SERVER_RECEIVED;
	}

	/**
	 * One INSERT OR IGNORE statement per message, in list order.
	 */
	private List<String> buildInsertIgnoreSqls(long roomId, List<CallRecordWithId> messages) {
		List<String> statements = new ArrayList<>();
		for (CallRecordWithId message : messages) {
			String query = buildInsertIgnoreSql(roomId, message);
			statements.add(query);
		}
		return statements;
	}

	/**
	 * Maps the record onto the columns: content comes from getTitle, content_type from getType,
	 * timestamp from getEndTime and fsauid from getLastModified. Text values go through
	 * escapeValue inside single quotes. An absent original sender id becomes -1, an absent via-bot
	 * value becomes an empty string, and isDoNotCount becomes 1 or 0. failed_code is written as a
	 * quoted string of the number.
	 */
	private String buildInsertIgnoreSql(long roomId, CallRecordWithId message) {
		return "INSERT OR IGNORE INTO `" + tableName(roomId) + "` (`"
				+ "uuid" + "`, `" + "user_id" + "`, `" + "content" + "`, `"
				+ "content_type" + "`, `" + "cursor" + "`, `" + "timestamp" + "`, `" + "status" + "`, `" + "direction" + "`, `"
				+ "alt_msg" + "`, `" + "ref_user_id_list" + "`, `" + "ref_user_name_list" + "`, `" + "min_version" + "`, `"
				+ "self_destruct_time" + "`, `" + "do_not_count" + "`, `" + "original_sender_id" + "`, `" + "viabot" + "`, `"
				+ "reply_message_uuid" + "`, `" + "original_sender" + "`, `" + "viashare" + "`, `"
				+ "failed_code" + "`, `" + "fsauid" + "`" + ") "
				+ "VALUES" + " ('"
				+ escapeValue(String.valueOf(message.getUuid())) + "', "
				+ message.getUserId() + ", '"
				+ escapeValue(message.getTitle()) + "', "
				+ message.getType() + ", "
				+ message.getCursor() + ", "
				+ message.getEndTime() + ", "
				+ message.getMessageStatus() + ", "
				+ message.getDirection() + ", '"
				+ escapeValue(message.getAltMessage()) + "', '"
				+ escapeValue(String.valueOf(message.getRefUserIdList())) + "', '"
				+ escapeValue(message.getRefUserNameList()) + "', '"
				+ escapeValue(String.valueOf(message.getMinVersion())) + "', "
				+ message.getSelfDestructTime() + ", "
				+ (message.isDoNotCount() ? 1 : 0)  + ", "
				+ message.getOriginalSenderId().or(-1L) + ", '"
				+ escapeValue(message.getViaBot().or("")) + "', '"
				+ escapeValue(message.getReplyMessageUuid()) + "', '"
				+ escapeValue(message.getOriginalSender()) + "', '"
				+ escapeValue(message.getViaShare()) + "', '"
				+ escapeValue(String.valueOf(message.getFailedCode())) + "', "
				+ message.getLastModified() + ")";
	}

	/**
	 * Uses the same column mapping as buildInsertIgnoreSql and differs only in its conflict
	 * clause, so a change to the column list has to be made in both builders.
	 */
	private String buildInsertOrReplaceSql(long roomId, CallRecordWithId message) {
		return "INSERT OR REPLACE INTO `" + tableName(roomId) + "` (`"
				+ "uuid" + "`, `" + "user_id" + "`, `" + "content" + "`, `"
				+ "content_type" + "`, `" + "cursor" + "`, `" + "timestamp" + "`, `" + "status" + "`, `" + "direction" + "`, `"
				+ "alt_msg" + "`, `" + "ref_user_id_list" + "`, `" + "ref_user_name_list" + "`, `" + "min_version" + "`, `"
				+ "self_destruct_time" + "`, `" + "do_not_count" + "`, `" + "original_sender_id" + "`, `" + "viabot" + "`, `"
				+ "reply_message_uuid" + "`, `" + "original_sender" + "`, `" + "viashare" + "`, `"
				+ "failed_code" + "`, `" + "fsauid" + "`" + ") "
				+ "VALUES" + " ('"
				+ escapeValue(String.valueOf(message.getUuid())) + "', "
				+ message.getUserId() + ", '"
				+ escapeValue(message.getTitle()) + "', "
				+ message.getType() + ", "
				+ message.getCursor() + ", "
				+ message.getEndTime() + ", "
				+ message.getMessageStatus() + ", "
				+ message.getDirection() + ", '"
				+ escapeValue(message.getAltMessage()) + "', '"
				+ escapeValue(String.valueOf(message.getRefUserIdList())) + "', '"
				+ escapeValue(message.getRefUserNameList()) + "', '"
				+ escapeValue(String.valueOf(message.getMinVersion())) + "', "
				+ message.getSelfDestructTime() + ", "
				+ (message.isDoNotCount() ? 1 : 0)  + ", "
				+ message.getOriginalSenderId().or(-1L) + ", '"
				+ escapeValue(message.getViaBot().or("")) + "', '"
				+ escapeValue(message.getReplyMessageUuid()) + "', '"
				+ escapeValue(message.getOriginalSender()) + "', '"
				+ escapeValue(message.getViaShare()) + "', '"
				+ escapeValue(String.valueOf(message.getFailedCode())) + "', "
				+ message.getLastModified() + ")";
	}

	/**
	 * Escapes each value and joins them with quote-comma-quote, leaving the outer quotes to the
	 * caller; a and b become a', 'b, which putNames wraps into ('a', 'b').
	 */
	private String joinEscaped(Collection<String> values) {
		List<String> escaped = new ArrayList<>();
		for (String value : values) {
			escaped.add(escapeValue(value));
		}
		return Joiner.on("', '").join(escaped);
	}
}
