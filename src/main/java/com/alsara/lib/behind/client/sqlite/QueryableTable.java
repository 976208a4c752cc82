/*
 * Gives CachedTable subclasses per-key execute and query helpers: each first ensures the table for
 * the (project, key) pair, or for every key in a set, and then runs the given SQL. The SQL must
 * name that table itself.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class QueryableTable extends CachedTable {

	protected QueryableTable(SqlDatabase db, String name) {
		super(db, name);
	}

	protected final void executeForKey(long projectId, long key, String sql) {
		ensureCached(projectId, key);
		execute(sql);
	}

	protected final void executeForKeys(long projectId, Set<Long> keys, List<String> sqls) {
		ensureAllCached(projectId, keys);
		executeAll(sqls);
	}
	
	/**
	 * An empty result counts as 0, so true only when the query returns exactly 1; the parse throws
	 * if the query returns non-numeric text.
	 */
	protected final boolean checkSingleRow(long projectId, long key, String sql) {
		ensureCached(projectId, key);
		Optional<Integer> result = queryIntForKey(projectId, key, sql);
		return 1 == result.or(0);
	}

	protected final List<String> queryStringsForKey(long projectId, long key, String sql) {
		ensureCached(projectId, key);
		return queryList(sql);
	}
	
	/**
	 * Absent when the query yields no value; text that is not a long makes Long.parseLong throw.
	 */
	protected final Optional<Long> queryLongForKey(long projectId, long key, String sql) {
		Optional<String> text = queryStringForKey(projectId, key, sql);
		if(text.isPresent()) {
			return Optional.of(Long.parseLong(text.get()));
		}
		
		return Optional.absent();
	}
	
	protected final List<Map<String, String>> queryRowsForKey(long projectId, long key, String sql) {
		ensureCached(projectId, key);
		return queryRows(sql);
	}
	
	protected final Optional<String> queryStringForKey(long projectId, long key, String sql) {
		ensureCached(projectId, key);
		String string = queryValue(sql);
		return Optional.fromNullable(string);
	}

	/** Returns the query result parsed as an integer, if present. */
	private Optional<Integer> queryIntForKey(long projectId, long key, String sql) {
		Optional<String> text = queryStringForKey(projectId, key, sql);
		if(text.isPresent()) {
			return Optional.of(Integer.parseInt(text.get()));
		}

		return Optional.absent();
	}
}
