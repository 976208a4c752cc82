/*
 * Process-wide hub that pushes member-list and timestamp events to registered ListVisitor
 * listeners. Callers register with addListener on the single instance from getInstance and then
 * call the dispatch methods. Each dispatch method runs the private loop, which builds a new event
 * per listener and logs any Exception so that later listeners still run.
 */
package com.alsara.corefeatures.events2;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.message.item.MemberList;
import com.alsara.corefeatures.timestamp.Timestamp;
import com.alsara.corefeatures.messages.listeners.ListVisitor;
import com.alsara.corefeatures.server.data.common.model.TimedFlag;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventHub {
    private final ConcurrentLinkedQueue<ListVisitor> listeners = new ConcurrentLinkedQueue<>();

    public static EventHub getInstance() {
        return EventHubHolder.instance;
    }

    private EventHub() {
    }

    public void dispatchItems(final ImmutableList<TimedFlag> items) {
        dispatch(new ValueConsumer<ListVisitor>() {
            @Override
            public void accept(ListVisitor item) {
                    item.visit(new MemberList(items));
            }
        });
    }

    public void dispatchId(final long peerAddress) {
        dispatch(new ValueConsumer<ListVisitor>() {
            @Override
            public void accept(ListVisitor item) {
                    item.visit(new Timestamp(peerAddress));
            }
        });
    }

    /**
     * Runs one full pass per id, so 3 ids with 2 listeners make 6 visits. An empty collection does
     * nothing, and a null element throws on unboxing, which skips the ids after it.
     */
    public void dispatchIds(final Collection<Long> peerAddresses) {
        for (long peerAddress : peerAddresses) {
            dispatchId(peerAddress);
        }
    }

    /**
     * Null, and a listener already registered as judged by equals, are ignored, so repeated
     * registration never causes duplicate visits.
     */
    public void addListener( ListVisitor listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void dispatch(ValueConsumer<ListVisitor> runnable) {
        for (ListVisitor Item: listeners) {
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
    private static class EventHubHolder {
        private static final EventHub instance = new EventHub();
    }
}
