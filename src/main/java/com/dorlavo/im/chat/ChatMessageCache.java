package com.dorlavo.im.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open chat and chat-detail screens. A detail screen that clears a chat's history or leaves
 * the chat tells every registered screen: they clear their messages (deleteChatInfo) or close
 * (exitGroup).
 */
public final class ChatMessageCache {

    private static final ChatMessageCache INSTANCE = new ChatMessageCache();

    private final List<ChatActions> listeners = new CopyOnWriteArrayList<>();

    private ChatMessageCache() {
    }

    public static ChatMessageCache getInstance() {
        return INSTANCE;
    }

    public void addListener(ChatActions listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatActions listener) {
        listeners.remove(listener);
    }

    /** The chat's history was cleared. */
    public void clear() {
        for (ChatActions listener : listeners) {
            listener.deleteChatInfo();
        }
    }

    public void clearAll() {
        clear();
    }

    /** The user left the chat or it was dissolved. */
    public void removeChat() {
        for (ChatActions listener : listeners) {
            listener.exitGroup();
        }
    }

    public void clearCache() {
        removeChat();
    }
}
