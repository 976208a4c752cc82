/*
 * Keeps one SQLite FTS4 table per (account, uid) key, with a `name` and a `mobile_number` column,
 * and stores the user id as the rowid. Writes go through executeForKey/executeForKeys and reads
 * through queryStringsForKey, all aimed at getTableKey(accountId, uid). Text values pass through
 * TextFormatter.format before they are put into SQL. Searches wrap the formatted query in double
 * quotes so FTS treats it as one phrase, then parse the returned rowid strings into a set of
 * longs, which drops duplicates and does not keep order.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.util.TextFormatter;
import com.alsara.lib.behind.client.sqlite.QueryableTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactSearchTable extends QueryableTable {

	/**
	 * Holds the full-text suffix given as the third constructor argument, which getSuffix returns,
	 * while the second argument goes to the superclass.
	 */
	private final String tableName;

	public ContactSearchTable(SqlDatabase db, String tableName,
							  String fullTextTableName) {
		super(db, tableName);

		this.tableName = fullTextTableName;
	}

	@Override
	protected String getSuffix() {
		return tableName;
	}

	@Override
	protected ImmutableList<String> getCreateStatements(long accountId, long uid) {
		// An FTS4 virtual table indexes every listed column for MATCH and exposes an implicit
		// `rowid`, which the inserts below set to the user id.
		return ImmutableList.of(
				"CREATE VIRTUAL TABLE IF NOT EXISTS `"+getTableKey(accountId, uid)+"` " +
						"USING FTS4(" +
						"`name`, " +
						"`mobile_number`" +
						")"
		);
	}

	/**
	 * Removes every row whose rowid is at or below the bound, e.g. upToRowId 50 keeps only rows 51
	 * and above.
	 */
	public void deleteUpToRowId(long accountId, long uid, long upToRowId) {
		executeForKey(
				accountId,
				uid,
				"DELETE FROM `"+getTableKey(accountId, uid)+"` " +
						"WHERE `rowid`<="+ upToRowId
		);
	}

	/** Deletes every member row of the session (its own table). */
	public void removeBySession(long accountId, long uid) {
		executeForKey(
				accountId,
				uid,
				"DELETE FROM `"+getTableKey(accountId, uid)+"`"
		);
	}

	public void deleteRowId(long accountId, long uid, long rowId) {
		executeForKey(
				accountId,
				uid,
				"DELETE FROM `"+getTableKey(accountId, uid)+"` " +
						"WHERE `rowid`="+ rowId
		);
	}

	/**
	 * The MATCH target is the table name itself, which in FTS4 searches all columns, and the
	 * method returns an empty set when nothing matches.
	 */
	public ImmutableSet<Long> containsText(long accountId, long uid, String textNormalized) {
		final String fullTextTableName = getTableKey(accountId, uid);
		final List<String> rowIds = queryStringsForKey(
				accountId,
				uid,
				"SELECT `rowid` FROM `"+fullTextTableName+"` " +
						"WHERE `"+fullTextTableName+"` MATCH '\""+ TextFormatter.format(textNormalized)+"\"'"
		);

		Set<Long> rowIdsLong = new HashSet<>();
		// Long.parseLong throws NumberFormatException if a returned value is not a decimal
		// integer.
		for (String rowId: rowIds) {
			rowIdsLong.add(Long.parseLong(rowId));
		}

		return ImmutableSet.copyOf(rowIdsLong);
	}

	/**
	 * Runs the same phrase search as containsText but narrowed to rowids at or above rowId, so
	 * rowId 10 returns only matches with rowid 10 or higher.
	 */
	public ImmutableSet<Long> searchRowIdsFrom(long accountId, long session, String textNormalized, long rowId) {
		final String fullTextTableName = getTableKey(accountId, session);
		final List<String> rowIds = queryStringsForKey(
				accountId,
				session,
				"SELECT `rowid` FROM `"+fullTextTableName+"` " +
						"WHERE `"+fullTextTableName+"` MATCH '\""+ TextFormatter.format(textNormalized)+ "\"'" +
						"AND `rowid`  >= " + rowId);

		Set<Long> rowIdsLong = new HashSet<>();
		for (String rowId1: rowIds) {
			rowIdsLong.add(Long.parseLong(rowId1));
		}

		return ImmutableSet.copyOf(rowIdsLong);
	}

	/**
	 * The user id becomes the rowid, so OR REPLACE overwrites that user's existing entry, and
	 * `mobile_number` receives the formatted display name.
	 */
	public void insertEntry(long accountId, long uid, UserIdentity entry) {
        String name = TextFormatter.format(entry.getName());
        String mobilePhoneNumber = TextFormatter.format(entry.getDisplayName());
        executeForKey(
				accountId,
				uid,
				"INSERT OR REPLACE INTO `"+getTableKey(accountId, uid)+"` " +
						"(`rowid`, `name`, `mobile_number`) " +
						"VALUES (" +
						entry.getUserId()+", " +
                        "'"+ name +"', '" +
                        mobilePhoneNumber +
						"')"
		);
	}

	/**
	 * Builds one INSERT per map key and hands the map's key set to executeForKeys with them, while
	 * an empty map returns before anything runs.
	 */
	public void insertEntries(long accountId, Map<Long, List<UserIdentity>> uidToEntries) {
		if (uidToEntries.isEmpty()) {
			return;
		}

		executeForKeys(accountId, uidToEntries.keySet(), buildInsertSqls(accountId,  uidToEntries));
	}

	public void updateRowId(long accountId, long uid, long oldRowId, long newRowId) {
		executeForKey(
				accountId,
				uid,
				"UPDATE `"+getTableKey(accountId, uid)+"` " +
						"SET `rowid`="+ newRowId +" WHERE `rowid`="+ oldRowId
		);
	}

	/**
	 * Walks the map's entry set, so the statements come out in the map's own iteration order.
	 */
	private List<String> buildInsertSqls(long accountId, Map<Long, List<UserIdentity>> uidToEntries) {
		final List<String> sqls = new ArrayList<>();
		for (Map.Entry<Long, List<UserIdentity>> entry : uidToEntries.entrySet()) {
			sqls.add(buildInsertSql(accountId, entry.getKey(), entry.getValue()));
		}
		return sqls;
	}

	private String buildInsertSql(long accountId, Long uid, Collection<UserIdentity> entries) {
		List<String> segments = new ArrayList<>();
		// Each user adds a "(userId, 'name', 'displayName')" tuple, and the tuples are joined with
		// commas into one multi-row insert for that key's table.
		for (UserIdentity entry : entries) {
            String nickName = TextFormatter.format(entry.getName());
            String mobilePhoneNumber = TextFormatter.format(entry.getDisplayName());
            segments.add("(" +
					entry.getUserId() + ", " +
                    "'" + nickName + "', '" +
                    mobilePhoneNumber + "')");
		}

		return "INSERT OR REPLACE INTO " +
				"`"+ getTableKey(accountId, uid) + "` " +
				"(`rowid`, `name`, `mobile_number`) " +
				"VALUES " + Joiner.on(',').join(segments);
	}
}
