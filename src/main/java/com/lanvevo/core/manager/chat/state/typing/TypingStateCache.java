package com.lanvevo.core.manager.chat.state.typing;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-chat typing state of the secured chats, keyed by chat id. SecuredChatSessionManager drops a
 * chat's entry when the chat's history is removed; the code that fills it is not in the tree.
 */
public final class TypingStateCache {

    private final ConcurrentHashMap<Long, Object> states = new ConcurrentHashMap<>();

    private TypingStateCache() {
    }

    public static TypingStateCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear(long chatId) {
        states.remove(chatId);
    }

    private static class Holder {
        private static final TypingStateCache INSTANCE = new TypingStateCache();
    }
}
