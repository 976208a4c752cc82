package com.alsara.lib.behind.client.datamodel.a;

import java.util.HashSet;

/**
 * A set that its cache locks once it is loaded; unlocking empties it so that the next load fills
 * it again.
 */
public class LockableHashSet<E> extends HashSet<E> {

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
