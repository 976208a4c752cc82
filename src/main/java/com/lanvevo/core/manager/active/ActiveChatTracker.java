package com.lanvevo.core.manager.active;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chats the user has on screen. A chat screen activates its chat when it opens
 * (SecuredChatSessionManager.clearKey, through getNotifications().clear), deactivates it when it
 * closes (flushRecord, reset) and removeRecord drops it. A secret chat accepted while its
 * conversation is on screen is created active, and the tracker is then reset.
 */
public final class ActiveChatTracker {

    private final Set<Long> activeChats = ConcurrentHashMap.newKeySet();

    private ActiveChatTracker() {
    }

    public static ActiveChatTracker getInstance() {
        return Holder.INSTANCE;
    }

    /** Marks the chat active: its screen is open. */
    public void clear(long chatId) {
        activeChats.add(chatId);
    }

    /** Marks the chat inactive: its screen closed. */
    public void reset(long chatId) {
        activeChats.remove(chatId);
    }

    public void remove(long chatId) {
        activeChats.remove(chatId);
    }

    /** True when either id names a chat on screen (the dialogist's chat or the secret chat). */
    public boolean isActive(long dialogistId, long chatId) {
        return activeChats.contains(dialogistId) || activeChats.contains(chatId);
    }

    /** Forgets every active chat. */
    public void reset() {
        activeChats.clear();
    }

    private static class Holder {
        private static final ActiveChatTracker INSTANCE = new ActiveChatTracker();
    }
}
