/*
 * Records (room, cursor, type) triples per account in a table named from the suffix given at
 * construction, while SQLite assigns the integer primary key `id`. saveCursor checks for an
 * identical triple and inserts only when none exists, so sequential repeated saves add no
 * duplicate rows. getEventId is stored as the room and getRecallId as the cursor, and listCursors
 * reads rows back through RoomCursorParser in ascending cursor order.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.call.history.CallEvent;
import com.alsara.corefeatures.parse.RoomCursorParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Set;

public final class RoomCursorTable extends BaseTable {

	/**
	 * Holds the suffix given as the third constructor argument, which getSuffix returns.
	 */
	private final String tableName;

	public RoomCursorTable(SqlDatabase db, String name,
						   String tableName) {
		super(db, name);

		this.tableName = tableName;
	}

	@Override
	protected String getSuffix() {
		return tableName;
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long accountId) {
		return ImmutableList.of(
				"CREATE TABLE IF NOT EXISTS `"+tableName(accountId)+"` (" +
						"`id` INTEGER PRIMARY KEY, " +
						"`room_id` INTEGER NOT NULL DEFAULT -1, " +
						"`cursor` INTEGER NOT NULL DEFAULT -1, " +
						"`type` INTEGER NOT NULL DEFAULT -1" +
						")"
		);
	}

	public void deleteRoom(long accountId, long roomId) {
		execute(
				accountId,
				"DELETE FROM `"+tableName(accountId)+"` " +
						"WHERE `room_id`="+ roomId
		);
	}

	/**
	 * An empty set returns early, and otherwise only that room's rows whose cursor is listed are
	 * removed, e.g. room 4 with {10, 12} deletes cursors 10 and 12 of room 4 only.
	 */
	public void deleteCursors(long accountId, long roomId, Set<Long> cursors) {
		if (cursors.isEmpty()) {
			return;
		}

		execute(
				accountId,
				"DELETE FROM `"+tableName(accountId)+"` " +
						"WHERE `room_id`="+ roomId +" "+
						"AND `cursor` IN ("+ Joiner.on(", ").join(cursors) +")"
		);
	}

	public List<CallEvent> listCursors(long accountId, long roomId) {
		final String sql = "SELECT `room_id`, `cursor`, `type` " +
				"FROM `"+tableName(accountId)+"` " +
				"WHERE `room_id`="+ roomId +" ORDER BY `cursor`";

		return RoomCursorParser.parseAll(queryRows(accountId, sql));
	}

	public void saveCursor(long accountId, CallEvent callEvent) {
		// The check and the insert run as two separate statements.
		if (!existsCursor(accountId, callEvent)) {
			insertCursor(accountId, callEvent);
		}
	}

	private boolean existsCursor(long accountId, CallEvent callEvent) {
		// hasSingleRow receives an EXISTS query, which yields one row holding 0 or 1.
		return hasSingleRow(
				accountId,
				"SELECT EXISTS (SELECT `room_id` FROM " +
						"`"+tableName(accountId)+"` " +
						"WHERE `room_id`="+callEvent.getEventId()+" " +
						"AND `cursor`="+callEvent.getRecallId()+" " +
						"AND `type`="+callEvent.getEventType().getValue() +
						")"
		);
	}

	private void insertCursor(long accountId, CallEvent callEvent) {
		execute(
				accountId,
				"INSERT OR REPLACE INTO " +
						"`"+tableName(accountId)+"` " +
						"(`room_id`, `cursor`, `type`) " +
						"VALUES (" +
						callEvent.getEventId()+", " +
						callEvent.getRecallId()+", " +
						callEvent.getEventType().getValue() +
						")"
		);
	}
}
