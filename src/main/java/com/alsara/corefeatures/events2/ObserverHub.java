/*
 * Process-wide hub that pushes last-seen and presence events to SessionVisitor listeners
 * registered on the single instance from getInstance. dispatchId builds a new LastSeen per
 * listener, whereas dispatchEvent passes the caller's Presence object to each of them. The shared
 * loop logs any Exception from a listener and continues.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.presence.LastSeen;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.messages.listeners.SessionVisitor;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ObserverHub {
    private final ConcurrentLinkedQueue<SessionVisitor> listeners = new ConcurrentLinkedQueue<>();

    public static ObserverHub getInstance() {
        return ObserverHubHolder.instance;
    }

    private ObserverHub() {
    }

    public void dispatchId(final long txId) {
        dispatch(new ValueConsumer<SessionVisitor>() {
            @Override
            public void accept(SessionVisitor item) {
                    item.visit(new LastSeen(txId));
            }
        });
    }

    public void dispatchEvent(final Presence presence) {
        dispatch(new ValueConsumer<SessionVisitor>() {
            @Override
            public void accept(SessionVisitor item) {
                    item.visit(presence);
            }
        });
    }

    /**
     * Ignores null and any listener already present by equals, so repeated registration does not
     * cause duplicate visits.
     */
    public void addListener( SessionVisitor listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    /**
     * Removes one matching entry by equals, while null or an unregistered listener leaves the
     * queue unchanged.
     */
    public void removeListener( SessionVisitor listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Iterates the live queue, so a listener added or removed during a pass may or may not be
     * visited.
     */
    private void dispatch(ValueConsumer<SessionVisitor> runnable) {
        for (SessionVisitor Item: listeners) {
            try {
                if (null != Item) {
                    runnable.accept(Item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    // Lazily created singleton holder
    private static class ObserverHubHolder {
        private static final ObserverHub instance = new ObserverHub();
    }

}
