package com.lanvevo.android.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Values kept by key (a task's uuid) where any thread may read or replace them.
 */
public class LiveValue<T> {

    private final ConcurrentMap<String, T> values = new ConcurrentHashMap<>();

    /**
     * Null for a key that has no value.
     */
    public T get(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, T value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
