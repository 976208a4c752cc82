/*
 * Stores a set of long values in a per-user SQLite table, one table per user id as named by
 * tableName, with the value column as integer primary key so each value appears at most once.
 * Reads, checks, inserts and deletes are built as SQL strings with the number written directly
 * into them. The bulk methods turn each value into its own statement and run them through
 * executeBatch. Inserts use INSERT OR REPLACE, so adding a value already present still leaves one
 * row.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Per-user table holding a set of unique long values.
 */
public final class LongValueTable extends BaseTable {
    /**
     * Suffix only; tableName(userId) derives the per-user table actually queried.
     */
    private final String suffix;

    public LongValueTable(SqlDatabase dbConnector, String dbName, String suffix) {
        super(dbConnector, dbName);
        this.suffix = suffix;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long loggedUserId){
        // IF NOT EXISTS lets this statement run repeatedly without failing on an existing table.
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + tableName(loggedUserId) + "` (`value` INTEGER PRIMARY KEY)");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    /**
     * Each row comes back as text and is parsed with Long.parseLong, in the order the query
     * returns them.
     */
    public ImmutableList<Long> loadValues(long userId) {
        List<String> strValues = queryStrings(userId, "SELECT `value` FROM `" + tableName(userId) + "`");
        return parseValues(strValues);
    }

    public boolean containsValue(long userId, long value) {
        // The EXISTS subquery yields a single row holding 0 or 1, which hasSingleRow then
        // interprets.
        return hasSingleRow(userId, "SELECT EXISTS (SELECT 1 FROM `" + tableName(userId) + "` WHERE `value`=" + value + ")");
    }

    /**
     * An empty set is skipped before any batch is built, and deleting a value not in the table has
     * no effect.
     */
    public void removeAll(long userId, Set<Long> values) {
        if(!values.isEmpty()) {
            List<String> statements = deleteStatements(userId, values);
            executeBatch(userId, statements);
        }
    }

    public void remove(long userId, long value) {
        execute(userId, deleteSql(userId, value));
    }

    public void addAll(long userId, Collection<Long> values) {
        if(!values.isEmpty()) {
            List<String> statements = insertStatements(userId, values);
            executeBatch(userId, statements);
        }
    }

    public void add(long userId, long value) {
        execute(userId, insertSql(userId, value));
    }

    private List<String> deleteStatements(long userId, Set<Long> values) {
        List<String> statements = new ArrayList<>();
        for(Long value : values) {
            statements.add(deleteSql(userId, value));
        }
        return statements;
    }

    private String deleteSql(long userId, long value) {
        return "DELETE FROM `" + tableName(userId) + "` WHERE `value`=" + value;
    }

    private String insertSql(long userId, long value) {
        return "INSERT OR REPLACE INTO `" + tableName(userId) + "` (`value`) VALUES (" + value + ")";
    }

    private ImmutableList<String> insertStatements(long userId, Collection<Long> values) {
        List<String> statements = new ArrayList<>();
        for(Long value : values) {
            statements.add(insertSql(userId, value));
        }
        return ImmutableList.copyOf(statements);
    }

    private ImmutableList<Long> parseValues(List<String> strValues) {
        List<Long> transformedList = new ArrayList<>();
        for(String value : strValues) {
            transformedList.add(Long.parseLong(value));
        }
        return ImmutableList.copyOf(transformedList);
    }
}
