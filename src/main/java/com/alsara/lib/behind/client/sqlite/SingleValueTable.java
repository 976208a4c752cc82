/*
 * A LazyTable whose initialization runs every getInitSql statement; runSql and findValue both
 * trigger that before touching the database, and findValue returns decoded text or absent.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Optional;

import java.util.List;

public abstract class SingleValueTable extends LazyTable {

	SingleValueTable(SqlDatabase db, String key) {
		super(db, key);
	}

	@Override
	protected void initialize() {
		executeAll(getInitSql());
	}
	
	protected void runSql(String sql) {
		ensureInitialized();

		execute(sql);
	}
	
	final Optional<String> findValue(String sql) {
		ensureInitialized();

		String encoded = queryValue(sql);
		// No row gives absent; otherwise the result passes through decodeValue.
		return encoded == null ? Optional.<String>absent() : Optional.of(decodeValue(encoded));
	}

	protected abstract List<String> getInitSql();
}
