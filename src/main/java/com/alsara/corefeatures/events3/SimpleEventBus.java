/*
 * Singleton bus that calls onEvent on every registered listener in registration order, on the
 * caller's thread; listeners can be added but not removed.
 */
package com.alsara.corefeatures.events3;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Elementary event bus. Listeners are kept in a copy-on-write list.
 */
public final class SimpleEventBus {

    /**
     * Iteration walks a snapshot of this list, so a listener added during notification is not
     * called until the next round.
     */
    private final Collection<SimpleEventListener> listeners =
            new CopyOnWriteArrayList<>();

    public static SimpleEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(SimpleEventListener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (SimpleEventListener l : listeners) {
            l.onEvent();
        }
    }

    private static final class InstanceHolder {
        public static final SimpleEventBus INSTANCE = new SimpleEventBus();
    }
}
