/*
 * On the disconnect callback, drains the shared EventQueue and passes each queued JsonObject to a
 * new CommandDispatcher, but only while NetworkMonitor reports a connection; otherwise entries
 * stay queued.
 */
package com.lanvevo.chat.dispatch;

import com.lanvevo.chat.cache2.EventQueue;
import com.lanvevo.chat.receive.CommandDispatcher;
import com.alsara.lib.behind.client.event.adapter.ListenerAdapter;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.socket.NetworkMonitor;

public final class OfflineMessageFlusher extends ListenerAdapter {
    private OfflineMessageFlusher() {
    }

    public static OfflineMessageFlusher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onDisconnect() {
        flushOfflineQueue();
    }

    /**
     * Drains and processes all pending queue entries.
     *
     * <p>If the network is currently connected, dequeues each entry and processes it.
     */
    private void flushOfflineQueue() {
        if (NetworkMonitor.getInstance().isConnected()) {
            final EventQueue queue = EventQueue.getInstance();
            // Runs until isEmpty is true; a null dequeue result is skipped, so it is consumed
            // without being dispatched.
            while (!queue.isEmpty()) {
                final JsonObject handler = queue.dequeue();
                if (handler != null) {
                    new CommandDispatcher().dispatchCommand(handler);
                }
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which is when the single
     * instance is created.
     */
    private static class SingletonHolder {
        private static final OfflineMessageFlusher instance = new OfflineMessageFlusher();
    }
}
