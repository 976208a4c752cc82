/*
 * Holds short-lived values by string key for a one-time handoff: put stores a value stamped with
 * the current time, and take removes and returns it. Expired entries are purged only during put,
 * so take still returns an old entry if no put has run since. Both methods lock on the instance.
 */
package com.dorlavo.im.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimedCache {

    private final Map<String, CacheEntry> entries;

    public static TimedCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The constructor is public, so callers can build separate caches alongside the shared
     * getInstance one.
     */
    public TimedCache() {
        entries = new HashMap<>();
    }

    public synchronized void put(String key, Object value) {
        removeExpired();
        // A duplicate key replaces the old value and restarts its ten-second window.
        entries.put(key, new CacheEntry(value));
    }

    public synchronized Object take(String key) {
        CacheEntry entry = entries.remove(key);
        return entry != null ? entry.getValue() : null;
    }

    // Drops entries that are ten seconds old or older
    private void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            CacheEntry entry = iterator.next().getValue();
            // For example, an entry made at 1000 ms is dropped by a put at 11000 ms but kept by
            // one at 10999 ms.
            if (now - entry.getCreatedAt() >= 10000L) {
                iterator.remove();
            }
        }
    }

    private static class CacheEntry {
        private Object value;
        private long createdAt;

        public CacheEntry(Object value) {
            this.createdAt = System.currentTimeMillis();
            this.value = value;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * The holder class defers creating INSTANCE until getInstance first runs.
     */
    private static class SingletonHolder {
        public static final TimedCache INSTANCE = new TimedCache();
    }
}
