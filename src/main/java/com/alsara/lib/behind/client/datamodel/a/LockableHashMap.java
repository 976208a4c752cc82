package com.alsara.lib.behind.client.datamodel.a;

import java.util.HashMap;

/**
 * A map that its cache locks once it is loaded; unlocking empties it so that the next load fills
 * it again.
 */
public class LockableHashMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private volatile boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    public synchronized void unlock() {
        clear();
        locked = false;
    }
}
