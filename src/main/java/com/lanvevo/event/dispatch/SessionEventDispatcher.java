/*
 * Hands a PayloadHolder to every registered ChatMessageListener through onMessage, one at a time
 * in registration order, logging each failure so the rest still run. It extends no base class and
 * keeps its queue private, so addListener is the only way to change it.
 */
package com.lanvevo.event.dispatch;

import com.lanvevo.f.g.chat.listener.ChatMessageListener;
import com.alsara.corefeatures.chat.message.item.PayloadHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionEventDispatcher {
    private final ConcurrentLinkedQueue<ChatMessageListener> listeners = new ConcurrentLinkedQueue<>();

    private static class SingletonHolder {
        private static final SessionEventDispatcher instance = new SessionEventDispatcher();
    }

    private SessionEventDispatcher() {
    }

    public static SessionEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The payload is effectively final and captured by the consumer; every listener receives the
     * same object, so a change one listener makes is visible to the next.
     */
    public void dispatch(PayloadHolder payload) {
        forEachListener(new ValueConsumer<ChatMessageListener>() {
            @Override
            public void accept(ChatMessageListener listener) {
                listener.onMessage(payload);
            }
        });
    }

    public void addListener(ChatMessageListener listener) {
        // Works on the private queue directly; null and equal duplicates are ignored.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    // A failing listener is logged and does not stop delivery to the others.
    private void forEachListener(ValueConsumer<ChatMessageListener> consumer) {
        Iterator<ChatMessageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            try {
                ChatMessageListener listener = it.next();
                if (listener != null) {
                    consumer.accept(listener);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
