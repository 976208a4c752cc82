/*
 * Keeps one row per room for each user, holding a cursor and a send count, in a table named from
 * the constructor's suffix. saveSendTimes writes a whole row, and incrementSendTimes raises the
 * count only while the stored cursor still matches. listSendTimes rebuilds WindowEvent objects
 * from each row with readInt and readLong.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RoomSendTimesMapTable extends BaseTable {

	private final String tableName;

    public RoomSendTimesMapTable(SqlDatabase db, String name,
								 String tableName) {
		super(db, name);

		this.tableName = tableName;
	}

	@Override
	protected String getSuffix() {
		return tableName;
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long userId) {
		return ImmutableList.of(
				"CREATE TABLE IF NOT EXISTS `"+ tableName(userId) +"` (" +
						"`room_id` INTEGER PRIMARY KEY, " +
						"`cursor` INTEGER NOT NULL DEFAULT -1, " +
						"`send_times` INTEGER NOT NULL DEFAULT 1" +
						")"
		);
	}

	/**
	 * Builds each WindowEvent as (send_times, room_id, cursor), and saveSendTimes reads them back
	 * through getType, getStart and getEnd, so both sides must keep that order.
	 */
	public List<WindowEvent> listSendTimes(long userId) {
		final String sql = "SELECT `send_times`, `room_id`, `cursor` " +
				"FROM `"+ tableName(userId) +"`";
		final List<Map<String, String>> rows = queryRows(userId, sql);

		List<WindowEvent> sendTimesList = new ArrayList<>();

		for (Map<String, String> row: rows) {
			int sendTimes = readInt(row, "send_times");
			long roomId = readLong(row, "room_id");
			long cursor = readLong(row, "cursor");

			WindowEvent entry = new WindowEvent(sendTimes, roomId, cursor);
			sendTimesList.add(entry);
		}
		return sendTimesList;
	}

	/**
	 * `room_id` is the primary key, so at most one cursor is read.
	 */
	public long getCursor(long userId, long roomId) {
		final String sql = "SELECT `cursor` FROM `"+ tableName(userId) +"` WHERE `room_id`="+ roomId;
		return queryLong(userId, sql);
	}

	/**
	 * The count changes only when both room and cursor match, e.g. stored (room 4, cursor 9, 2
	 * sends) becomes 3 sends only when cursor 9 is passed.
	 */
	public void incrementSendTimes(long userId, long roomId, long cursor) {
		final String sql = "UPDATE `"+ tableName(userId) +"` " +
				"SET `send_times`=`send_times` + 1 " +
				"WHERE `room_id`="+ roomId +" " +
				"AND `cursor`="+ cursor +" ";
		execute(userId, sql);
	}

	public void deleteRoom(long userId, long roomId) {
		final String sql = "DELETE FROM `"+ tableName(userId) +"` WHERE `room_id`="+ roomId;
		execute(userId, sql);
	}

	/**
	 * `room_id` is the primary key, so OR REPLACE overwrites the room's previous row, count
	 * included, with the supplied values.
	 */
	public void saveSendTimes(long userId, WindowEvent sendTimes) {
		final String sql = "INSERT OR REPLACE INTO " +
				"`"+ tableName(userId)+"` " +
				"(`send_times`, `room_id`, `cursor`) " +
				"VALUES (" +
				sendTimes.getType() +", " +
				sendTimes.getStart() +", " +
				sendTimes.getEnd() +
				")";
		execute(
				userId,
				sql
		);
	}
}
