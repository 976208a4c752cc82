/*
 * Wraps one shared concurrent string map and returns lookups as Optional, so an absent key gives
 * an empty Optional instead of null.
 */
package com.lanvevo.chat.cache2;

import com.google.common.base.Optional;

import java.util.concurrent.ConcurrentHashMap;

public final class StringCache {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static StringCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StringCache() {
    }

    public Optional<String> getValue(String key) {
        return Optional.fromNullable(values.get(key));
    }

    /**
     * A null key or value makes the concurrent map throw NullPointerException; an existing key is
     * overwritten.
     */
    public void put(String key, String value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }

    private static class InstanceHolder {
        private static final StringCache INSTANCE = new StringCache();
    }
}
