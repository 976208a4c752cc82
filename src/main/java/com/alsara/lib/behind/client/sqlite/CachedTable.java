/*
 * Creates per-(project, key) tables on demand and remembers which exist in an in-memory set of
 * strings. ensureCached and ensureAllCached run the subclass's create statements for keys not yet
 * in the set and mark them only afterwards, so a create that throws is tried again next time.
 * invalidate drops a table, unmarks it and then recreates it, and the lock serializes creation and
 * dropping.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class CachedTable extends SqlTable {
	private final Object lock = new Object();

	/**
	 * Holds keys from getCacheKey, such as "5_7" for project 5 and key 7; clearCache empties it
	 * without dropping any table.
	 */
	private Set<String> cachedKeys = new HashSet<>();

	CachedTable(SqlDatabase db, String name) {
		super(db, name);
	}

	/**
	 * Drop and unmark happen together under the lock; the recreation afterwards goes through
	 * ensureCached, which takes the lock again.
	 */
	public final void invalidate(long projectId, long key) {
		synchronized (lock) {
			unmarkCached(projectId, key);
			dropTable(projectId, key);
		}

		ensureCached(projectId, key);
	}

	public final void invalidateAll(long projectId, Set<Long> keys) {
		for (long key : keys) {
			invalidate(projectId, key);
		}
	}

	public final void clearCache() {
		cachedKeys.clear();
	}

	protected final void ensureCached(long projectId, long key) {
		if (!isCached(projectId, key)) {
			synchronized (lock) {
				if (!isCached(projectId, key)) {
					createTable(projectId, key);
					markCached(projectId, key);
				}
			}
		}
	}

	/**
	 * Gathers only the keys not yet marked and creates their tables with one executeAll call, so
	 * an empty set or an all-cached set runs no SQL.
	 */
	protected final void ensureAllCached(long projectId, Set<Long> keys) {
		synchronized (lock) {
			Set<Long> unCached = new HashSet<>();
			for (long key : keys) {
				if (!isCached(projectId, key)) {
					unCached.add(key);
				}
			}

			if (!unCached.isEmpty()) {
				createTables(projectId, unCached);
				markAllCached(projectId, unCached);
			}
		}
	}

	
	/**
	 * For example, name "n", suffix "d", project 5 and key 7 give "n_d_5_7".
	 */
	protected final String getTableKey(long projectId, long key){
		return getName() + '_' + getSuffix() + '_' + getCacheKey(projectId, key);
	}

	protected final String getCacheKey(long projectId, long key) {
		return projectId + "_" + key;
	}

	protected abstract String getSuffix();
	
	protected abstract ImmutableList<String> getCreateStatements(long projectId, long key);

	private void markCached(long projectId, long key) {
		cachedKeys.add(getCacheKey(projectId, key));
	}

	private void markAllCached(long projectId, Set<Long> keys) {
		for (long key : keys) {
			markCached(projectId, key);
		}
	}

	private List<String> collectStatements(long projectId, Set<Long> keys) {
		List<String> statements = new ArrayList<>();
		for (long key : keys) {
			Iterable<String> sqls = getCreateStatements(projectId, key);
			statements.addAll(ImmutableList.copyOf(sqls));
		}
		return statements;
	}

	private void createTables(long projectId, Set<Long> keys) {
		List<String> statements = collectStatements(projectId, keys);
		executeAll(statements);
	}

	private void createTable(long projectId, long key) {
		Iterable<String> createSql = getCreateStatements(projectId, key);
		executeAll(ImmutableList.copyOf(createSql));
	}

	/**
	 * Drops the table named by getTableKey, so the subclass's create statements must use that same
	 * name for invalidate to recreate what it drops.
	 */
	private void dropTable(long projectId, long key) {
		executeDrop(getTableKey(projectId, key));
	}

	private void executeDrop(String tn) {
		String sql = "DROP TABLE IF EXISTS `" + tn + '`';
		execute(sql);
	}

	private boolean isCached(long projectId, long key) {
		return cachedKeys.contains(getCacheKey(projectId, key));
	}

	private void unmarkCached(long projectId, long key) {
		cachedKeys.remove(getCacheKey(projectId, key));
	}
}
