/*
 * Specialises the generic key-value table to long keys and int values, both stored in SQLite
 * INTEGER columns. It supplies the column types, the text conversions in each direction, and the
 * value column default.
 */
package com.alsara.lib.behind.client.sqlite;

public final class IntegerTable extends KeyValueTable<Long, Integer> {
    public IntegerTable(SqlDatabase db, String name, String suffix) {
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
    protected Integer stringToValue(String valueText) {
        return toInt(valueText);
    }

    @Override
    protected String getValueDefault() {
        // The default is raw SQL literal text, so -1 is written bare. TextTable, by contrast, has
        // to give a quoted empty string.
        return "-1";
    }

    @Override
    protected String keyToString(Long key) {
        return Long.toString(key);
    }

    @Override
    protected String valueToString(Integer value) {
        return Integer.toString(value);
    }
}
