/*
 * Calls start() on each registered Startable when dispatch() runs, in registration order, logging
 * each failure so the remaining ones still start. Calling dispatch() twice starts every registered
 * object twice; nothing here records which have already run.
 */
package com.lanvevo.event.dispatch;

import com.alsara.corefeatures.messages.listeners.Startable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide singleton that calls start() on each Startable registered with addListener.
 */
public final class TaskEventDispatcher {
    private final ConcurrentLinkedQueue<Startable> listeners = new ConcurrentLinkedQueue<>();

    private static class SingletonHolder {
        private static final TaskEventDispatcher instance = new TaskEventDispatcher();
    }

    private TaskEventDispatcher() {
    }

    public static TaskEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void dispatch() {
        forEachListener(new ValueConsumer<Startable>() {
            @Override
            public void accept(Startable listener) {
                listener.start();
            }
        });
    }

    public void addListener(Startable listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Startable listener) {
        // Unlike addListener there is no contains check; ConcurrentLinkedQueue.remove changes
        // nothing and returns false when the object is absent.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    // A failing listener is logged and does not stop delivery to the others.
    private void forEachListener(ValueConsumer<Startable> consumer) {
        // Weakly consistent iterator: a Startable registered from inside another's start() during
        // this loop may or may not be started in the same dispatch.
        Iterator<Startable> it = this.listeners.iterator();
        while (it.hasNext()) {
            try {
                Startable listener = it.next();
                if (listener != null) {
                    consumer.accept(listener);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
