/*
 * Keeps a single process-wide list of MessageListener objects and forwards connection, text, ping,
 * data and error callbacks to each of them. Listeners join and leave through register and
 * unregister, and each event method walks the shared queue in registration order, logging and
 * skipping any listener that throws.
 */
package com.alsara.lib.behind.client.event.dispatch;

import com.alsara.lib.behind.client.events.listener.MessageListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ListenerRegistry {

    /**
     * ConcurrentLinkedQueue lets threads register, unregister and dispatch at the same time
     * without locking the whole list.
     */
    private final ConcurrentLinkedQueue<MessageListener> listenerList = new ConcurrentLinkedQueue<MessageListener>();

    private ListenerRegistry() {

    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first loaded, which happens on the first
     * getInstance call, and JVM class initialization makes sure it is created once.
     */
    private static class Holder {
        public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void onStart() {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onConnect();
            }
        });
    }

    public void onStop() {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onDisconnect();
            }
        });
    }

    public void onMessage(final String message) {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onTextMessage(message);
            }
        });
    }

    public void onPause()
    {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onPing();
            }
        });
    }

    public void onData(final Object message) {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onMessage(message);
            }
        });
    }

    public void onClose() {
        forEachListener(new ValueConsumer<MessageListener>() {
            @Override
            public void accept(MessageListener listener) {
                listener.onError();
            }
        });
    }

    /**
     * Null and a listener already present by equals are ignored; a new listener goes to the tail,
     * so it is notified after those registered earlier.
     */
    public void register(MessageListener listener) {
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Ignores null or an absent listener; otherwise removes one matching entry.
     */
    public void unregister(MessageListener listener) {
        if (listener != null && listenerList.contains(listener)) {
            listenerList.remove(listener);
        }
    }

    private void forEachListener(ValueConsumer<MessageListener> listenerValueConsumer) {
        Iterator<MessageListener> listenerIterator = listenerList.iterator();
        while (listenerIterator.hasNext()) {
            // The try wraps each step, so an Exception from one listener is logged and the loop
            // moves on to the next; an Error is not caught and still ends the pass.
            try {
                MessageListener listener = listenerIterator.next();
                if (listener != null) {
                    listenerValueConsumer.accept(listener);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
