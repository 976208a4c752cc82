/*
 * Specialises the generic key-value table to long keys and long values, both stored as SQLite
 * INTEGER with -1 as the value default. Unlike the other key-value tables here, the class is not
 * final, so it can be subclassed.
 */
package com.alsara.lib.behind.client.sqlite;

public class LongTable extends KeyValueTable<Long, Long> {
    public LongTable(SqlDatabase db, String name, String suffix) {
        super(db, name, suffix);
    }

    @Override
    protected String getKeyType() {
        return "INTEGER";
    }

    @Override
    protected String getValueType() {
        return "INTEGER";
    }

    @Override
    protected Long stringToKey(String keyText) {
        return toLong(keyText);
    }

    @Override
    protected Long stringToValue(String valueText) {
        return toLong(valueText);
    }

    @Override
    protected String getValueDefault() {
        return "-1";
    }

    @Override
    protected String keyToString(Long key) {
        return Long.toString(key);
    }

    @Override
    protected String valueToString(Long value) {
        return Long.toString(value);
    }
}
