/*
 * Keeps a set of strings in a per-user SQLite table whose TEXT primary key makes each value
 * unique. Values are passed through escapeValue and wrapped in single quotes when inlined into
 * INSERT OR REPLACE or DELETE statements, and loadValues maps every stored row back through
 * decodeValue. Bulk add and remove build one statement per value and run them with executeBatch,
 * skipping the call for an empty list.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class TextValueTable extends BaseTable {
    private final String suffix;

    public TextValueTable(SqlDatabase dbConnector, String dbName, String suffix) {
        super(dbConnector, dbName);
        this.suffix = suffix;
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    /**
     * The transform runs as toList copies the results, so the returned list holds decoded strings
     * in query order.
     */
    public ImmutableList<String> loadValues(long userId) {
        List<String> strValues = queryStrings(userId, "SELECT `value` FROM `" + tableName(userId) + "`");

        return FluentIterable.from(strValues)
                .transform(new Function<String, String>() {
                    @Override
                    public String apply(String raw) {
                        return decodeValue(raw);
                    }
                })
                .toList();
    }

    public void removeAll(long userId, List<String> values) {
        if (!values.isEmpty()) {
            List<String> statements = deleteStatements(userId, values);
            executeBatch(userId, statements);
        }
    }

    /**
     * A null or empty value is ignored here, whereas add and removeAll pass every value on to
     * escapeValue.
     */
    public void remove(long userId, String value) {
        if (!Strings.isNullOrEmpty(value)) {
            execute(userId, deleteSql(userId, value));
        }
    }

    public void add(long userId, String value) {
        // Because of INSERT OR REPLACE, adding an existing value replaces the row instead of
        // failing on the primary key.
        execute(userId, insertSql(userId, value));
    }

    public void addAll(long userId, List<String> values) {
        if (!values.isEmpty()) {
            List<String> statements = insertStatements(userId, values);
            executeBatch(userId, statements);
        }
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        // IF NOT EXISTS keeps repeated table creation from failing when the table is already
        // there.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` (`value` TEXT PRIMARY KEY)");
    }

    private List<String> deleteStatements(long userId, List<String> values) {
        List<String> statements = new ArrayList<>();
        for (String value : values) {
            statements.add(deleteSql(userId, value));
        }
        return statements;
    }

    private String deleteSql(long userId, String value) {
        return "DELETE FROM `" + tableName(userId) + "` WHERE `value`= '" + escapeValue(value) + "'";
    }

    private String insertSql(long userId, String value) {
        return "INSERT OR REPLACE INTO `" + tableName(userId) + "` (`value`) VALUES ('" + escapeValue(value) + "')";
    }

    private ImmutableList<String> insertStatements(long userId, List<String> values) {
        List<String> statements = new ArrayList<>();
        for (String value : values) {
            statements.add(insertSql(userId, value));
        }
        return ImmutableList.copyOf(statements);
    }
}
