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
    protected Long parseKey(String keyText) {
        return Long.parseLong(keyText);
    }

    @Override
    protected String parseValue(String keyText) {
        return encodeValue(keyText);
    }

    @Override
    protected String getValueDefault() {
        return "''";
    }

    @Override
    protected String formatKey(Long key) {
        return Long.toString(key);
    }

    @Override
    protected String formatValue(String value) {
        return "'" + escapeValue(value) + "'";
    }
}
