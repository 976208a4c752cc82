/*
 * Maps unique text keys to text values in one table per id. Reads return Optional, and writes
 * overwrite an existing key through INSERT OR REPLACE.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class NamedStringTable extends BaseTable {
    private final String suffix;

    public NamedStringTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long id) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + tableName(id) + "` ("
                        + "`key` TEXT PRIMARY KEY, "
                        + "`value` TEXT NOT NULL DEFAULT '')");
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    public Optional<String> getValue(long id, String key) {
        // Quotes inside the key are doubled, so O'Neil is matched as 'O''Neil'.
        String value = queryValue(id, "SELECT `value` FROM `" + tableName(id) + "` WHERE `key`='" + quoteText(key) + "'");
        // Only a null result counts as missing. A stored empty string still comes back present.
        if (value == null) {
            return Optional.absent();
        }
        return Optional.of(decodeValue(value));
    }

    public void putValue(long id, String key, String value) {
        // The key is quoted here while the value goes through escapeValue. getValue reads it back
        // through decodeValue, so those two must stay paired.
        execute(id, "INSERT OR REPLACE INTO `" + tableName(id) + "` (`key`, `value`) VALUES ('" + quoteText(key) + "', '" + escapeValue(value) + "')");
    }

    private static String quoteText(String value) {
        // String.valueOf turns a null key into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
}
