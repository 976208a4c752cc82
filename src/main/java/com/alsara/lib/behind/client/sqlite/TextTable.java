/*
 * Specialises the generic key-value table to long keys and TEXT values. valueToString returns a
 * complete quoted SQL literal built with escapeValue, and stored text is read back through
 * decodeValue.
 */
package com.alsara.lib.behind.client.sqlite;

public final class TextTable extends KeyValueTable<Long, String> {
    public TextTable(SqlDatabase db, String name, String suffix) {
        super(db, name, suffix);
    }

    @Override
    protected String getKeyType() {
        return "INTEGER";
    }

    @Override
    protected String getValueType() {
        return "TEXT";
    }

    @Override
    protected Long stringToKey(String keyText) {
        return Long.parseLong(keyText);
    }

    @Override
    protected String stringToValue(String valueText) {
        return decodeValue(valueText);
    }

    @Override
    protected String getValueDefault() {
        // The TEXT column needs a quoted literal, so the default is the empty string written with
        // its quotes.
        return "''";
    }

    @Override
    protected String keyToString(Long key) {
        return Long.toString(key);
    }

    @Override
    protected String valueToString(String value) {
        return "'" + escapeValue(value) + "'";
    }
}
