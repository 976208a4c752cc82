/*
 * Stores key/value pairs in one table per project, created with a primary-key column and a
 * non-null value column whose SQL types and default come from the subclass. Reads and writes build
 * SQL by splicing the output of keyToString and valueToString directly, so those must return
 * complete SQL literals, quoted where needed; rows read back go through stringToKey and
 * stringToValue. Every operation goes through the id-taking BaseTable helpers, so the project's
 * table is ensured before the SQL runs.
 */
package com.alsara.lib.behind.client.sqlite;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A {@link BaseTable} specialized as a key/value store, with generic key and value types. */
public abstract class KeyValueTable<K, V> extends BaseTable {
    /**
     * This suffix is what getSuffix returns, giving each key/value table its own storage.
     */
    private final String suffix;

    /**
     * @param suffix the table suffix.
     */
    KeyValueTable(SqlDatabase db, String name, String suffix) {
        super(db, name);
        this.suffix = suffix;
    }

    /** Returns all stored entries for the project. */
    public Map<K, V> getEntries(long projectId) {
        // An empty table gives an empty, mutable HashMap.
        String sql = "SELECT `key`, `value` FROM `" + tableName(projectId) + "`";
        Map<K, V> result = new HashMap<>();
        for (Map<String, String> row : queryRows(projectId, sql)) {
            K key = stringToKey(row.get("key"));
            V value = stringToValue(row.get("value"));
            result.put(key, value);
        }
        return result;
    }

    /** Returns the value stored for {@code key}, if any. */
    public Optional<V> get(long projectId, K key) {
        // The key literal is spliced into the WHERE clause; with keyToString returning 'a' in
        // quotes, the query ends in WHERE `key`='a'.
        String sql = "SELECT `value` FROM `" + tableName(projectId) + "` WHERE `key`=" + keyToString(key);
        String raw = queryValue(projectId, sql);
        // No row gives absent; otherwise the raw text is decoded by stringToValue, and Guava's
        // transform throws if that returns null.
        return Optional.fromNullable(raw).transform(new Function<String, V>() {
            @Override
            public V apply(String savedValue) {
                return stringToValue(savedValue);
            }
        });
    }

    /** Returns the stored values for all of the given {@code keys}. */
    public ImmutableMap<K, V> getAll(long projectId, Collection<K> keys) {
        Map<K, V> result = new HashMap<>();
        // An empty keys collection skips the query and returns an empty map; keys with no row are
        // simply missing from the result.
        if (!keys.isEmpty()) {
            String selectSql = "SELECT `key`, `value` FROM `" + tableName(projectId) + "` WHERE `key` IN "
                    + "(" + Joiner.on(", ").join(keysToStrings(keys)) + ")";
            List<Map<String, String>> rows = queryRows(projectId, selectSql);
            for (Map<String, String> row : rows) {
                K key = stringToKey(row.get("key"));
                V value = stringToValue(row.get("value"));
                result.put(key, value);
            }
        }
        // ImmutableMap.copyOf rejects null keys and values, so stringToKey and stringToValue must
        // not return null here.
        return ImmutableMap.copyOf(result);
    }

    public void remove(long projectId, K key) {
        removeAll(projectId, ImmutableSet.of(key));
    }

    /**
     * Deletes all keys with one DELETE ... WHERE `key` IN (...) statement; an empty set runs
     * nothing.
     */
    public void removeAll(long projectId, Set<K> keys) {
        if (!keys.isEmpty()) {
            execute(projectId, deleteSql(projectId, keys));
        }
    }

    public void put(long projectId, K key, V value) {
        putAll(projectId, ImmutableMap.of(key, value));
    }

    /**
     * All entries go into one INSERT OR REPLACE statement, so an existing key gets its value
     * overwritten; for two entries the tail reads VALUES (k1, v1),(k2, v2).
     */
    public void putAll(long projectId, Map<K, V> entries) {
        if (!entries.isEmpty()) {
            execute(projectId, upsertSql(projectId, entries));
        }
    }

    /**
     * Unlike putAll, each entry becomes its own INSERT OR IGNORE statement run as a batch, and
     * keys already present keep their stored value.
     */
    public void putAllIfAbsent(long projectId, Map<K, V> entries) {
        if (!entries.isEmpty()) {
            executeBatch(projectId, insertOrIgnoreSqls(projectId, entries));
        }
    }

    /** Encodes a key as the SQL literal used in this table's key column. */
    protected abstract String keyToString(K key);

    /** Decodes the SQL representation of a key back into {@code K}. */
    protected abstract K stringToKey(String keyValue);

    /** Encodes a value as the SQL literal used in this table's value column. */
    protected abstract String valueToString(V value);

    /** Decodes the SQL representation of a value back into {@code V}. */
    protected abstract V stringToValue(String string);

    @Override
    protected ImmutableList<String> getCreateStatements(long projectId) {
        // With key type INTEGER, value type INTEGER and default 0, the columns read (`key` INTEGER
        // PRIMARY KEY, `value` INTEGER NOT NULL DEFAULT 0).
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(projectId) + "` "
                + "(`key` " + getKeyType() + " PRIMARY KEY, "
                + "`value` " + getValueType() + " NOT NULL DEFAULT " + getValueDefault() + ")";
        return ImmutableList.of(sql);
    }

    @Override
    protected String getSuffix() {
        return suffix;
    }

    protected abstract String getValueDefault();

    protected abstract String getValueType();

    protected abstract String getKeyType();

    /**
     * Helpers for subclasses: text that fails to parse, null included, is logged and read as -1,
     * so a stored -1 cannot be told apart from a failure.
     */
    int toInt(String s) {
        return parseIntOr(s, -1);
    }

    long toLong(String s) {
        return parseLongOr(s, -1);
    }

    /**
     * Returns a lazy view that calls keyToString each time it is iterated, as Joiner does once per
     * statement.
     */
    private Collection<String> keysToStrings(Collection<K> keys) {
        return Collections2.transform(keys, new Function<K, String>() {
            @Override
            public String apply(K key) {
                return keyToString(key);
            }
        });
    }

    private String deleteSql(long projectId, Set<K> keys) {
        return "DELETE FROM `" + tableName(projectId) + "` WHERE `key` IN (" + Joiner.on(", ").join(keysToStrings(keys))
                + ")";
    }

    private String insertOrIgnoreSql(long projectId, K key, V value) {
        return "INSERT OR IGNORE INTO `" + tableName(projectId) + "` (`key`, `value`) VALUES " + "("
                + keyToString(key) + ", " + valueToString(value) + ")";
    }

    private List<String> insertOrIgnoreSqls(long projectId, Map<K, V> inputMap) {
        List<String> stms = new ArrayList<>();
        for (Map.Entry<K, V> e : inputMap.entrySet()) {
            String s = insertOrIgnoreSql(projectId, e.getKey(), e.getValue());
            stms.add(s);
        }
        return stms;
    }

    private String upsertSql(long projectId, Map<K, V> entries) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<K, V> e : entries.entrySet()) {
            values.add("(" + keyToString(e.getKey()) + ", " + valueToString(e.getValue()) + ")");
        }
        return "INSERT OR REPLACE INTO `" + tableName(projectId) + "` (`key`, `value`) VALUES "
                + Joiner.on(',').join(values);
    }

    private int parseIntOr(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            Logger.logError(e);
            return def;
        }
    }

    private long parseLongOr(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            Logger.logError(e);
            return def;
        }
    }
}
