/*
 * Stores per-account blacklist rows keyed by `user_id`, in a table named by tableName(accountId),
 * and runs each SQL string through the inherited execute. addEntries writes every item in one
 * multi-row INSERT OR REPLACE, and removeUsers deletes by an IN list. Both return without touching
 * the database when given empty input.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timestamped.TimestampedItem;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class BlacklistTable extends BaseTable {

	public BlacklistTable(SqlDatabase db, String tableName) {
		super(db, tableName);
	}

	@Override
	protected String getSuffix() {
		return "blacklist";
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long accountId) {
		return ImmutableList.of(
				"CREATE TABLE IF NOT EXISTS `"+tableName(accountId)+"` (" +
						"`user_id` INTEGER PRIMARY KEY, " +
						"`id` INTEGER NOT NULL DEFAULT -1" +
						")"
		);
	}

	public void removeUsers(long accountId, Set<Long> userIds) {
		// Returns before any SQL is built, so an empty set runs no statement.
		if (userIds.isEmpty()) {
			return;
		}

		execute(
				accountId,
				"DELETE FROM `"+tableName(accountId)+"` " +
						"WHERE `user_id` IN " +
						"(" + Joiner.on(',').join(userIds) + ")"
		);
	}

	public void addEntries(long accountId, Collection<TimestampedItem> entries) {
		if (entries.isEmpty()) {
			return;
		}

		execute(
				accountId,
				buildInsertSql(accountId, entries)
		);
	}

	private String buildInsertSql(long accountId, Collection<TimestampedItem> entries) {
		List<String> segments = new ArrayList<>();
		// Each item becomes one "(timestamp, id)" tuple, and the column list below puts the
		// timestamp into `id` and the item id into `user_id`, so timestamp 100 and id 7 give
		// "(100, 7)" with `user_id`=7.
		for (TimestampedItem entry: entries) {
			segments.add("(" +
					entry.getTimestamp() + ", " +
					entry.getId() +
					")"
			);
		}

		// `user_id` is the primary key, so OR REPLACE overwrites the row already stored for the
		// same user instead of failing on the conflict.
		return "INSERT OR REPLACE INTO " +
				"`"+ tableName(accountId) + "` " +
				"(`id`, `user_id`) " +
				"VALUES " +
				Joiner.on(',').join(segments);
	}
}
