package com.lanvevo.core.event.bus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus for secured chat changes: a chat's history cleared, a chat read up to a
 * message, a message deleted. Every registered listener is told, in registration order.
 */
public final class ChatEventBus {

    /** Receives the events SecuredChatSessionManager posts. */
    public interface Listener {
        void onCleared(long chatId);

        void onReadUpTo(long chatId, long messageId);

        void onDeleted(long chatId, String uuid);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ChatEventBus() {
    }

    public static ChatEventBus getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void postCleared(long chatId) {
        for (Listener listener : listeners) {
            listener.onCleared(chatId);
        }
    }

    public void postReadUpTo(long chatId, long messageId) {
        for (Listener listener : listeners) {
            listener.onReadUpTo(chatId, messageId);
        }
    }

    public void postDeleted(long chatId, String uuid) {
        for (Listener listener : listeners) {
            listener.onDeleted(chatId, uuid);
        }
    }

    private static class Holder {
        private static final ChatEventBus INSTANCE = new ChatEventBus();
    }
}
