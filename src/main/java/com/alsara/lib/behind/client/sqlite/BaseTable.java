/*
 * Adds id-taking versions of the inherited execute and query helpers: each calls ensureTable for
 * the id and then runs the same SQL through the inherited helper. createTable is implemented by
 * running every statement that the subclass's getCreateStatements returns for that id.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Base for tables kept per id; every operation first makes sure the
 * table for that id exists.
 */
public abstract class BaseTable extends PerIdTable {

    protected BaseTable(SqlDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * Returns the statements that create the table for the given id.
     */
    protected abstract ImmutableList<String> getCreateStatements(long projectId);

    @Override
    protected final void createTable(long id) {
        executeAll(getCreateStatements(id));
    }

    /**
     * The id only selects which table to ensure; sql must name that table itself.
     */
    protected final void execute(long id, String sql) {
        ensureTable(id);
        execute(sql);
    }

    /** Same as execute(id, sql), with the statement's ? placeholders bound to args. */
    protected final void executeWithArgs(long id, String sql, Object... args) {
        ensureTable(id);
        executeWithArgs(sql, args);
    }

    protected final void executeBatch(long id, List<String> statements) {
        ensureTable(id);
        executeAll(statements);
    }

    protected final String queryValue(long id, String sql) {
        ensureTable(id);
        return queryValue(sql);
    }
    
    /**
     * Runs sql through countRows, so sql must return a single number such as a COUNT; true only
     * when that number is exactly 1, so 0 or 2 rows both give false.
     */
    protected final boolean hasSingleRow(long id, String sql) {
        ensureTable(id);
        return 1 == countRows(id, sql);
    }


    protected final int countRows(long id, String sql) {
        ensureTable(id);
        return getInt(sql);
    }

    /**
     * No value from the query gives absent; a value that is not a long makes Long.parseLong throw
     * NumberFormatException.
     */
    protected Optional<Long> queryOptionalLong(long projectId, String sql) {
		String value = queryValue(projectId, sql);
		return value == null ? Optional.<Long>absent() : Optional.of(Long.parseLong(value));
	}

	protected final List<String> queryStrings(long id, String sql) {
        ensureTable(id);

        return queryList(sql);
    }

    protected final long queryLong(long id, String sql) {
        ensureTable(id);

        return getLong(sql);
    }

    protected final List<Map<String, String>> queryRows(long id, String sql) {
        ensureTable(id);

        return queryRows(sql);
    }
}
