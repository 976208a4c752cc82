package com.lanvevo.core.manager.chat.state.command;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-chat command state of the secured chats, keyed by chat id. SecuredChatSessionManager drops a
 * chat's entry when the chat's history is removed; the code that fills it is not in the tree.
 */
public final class CommandStateCache {

    private final ConcurrentHashMap<Long, Object> states = new ConcurrentHashMap<>();

    private CommandStateCache() {
    }

    public static CommandStateCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear(long chatId) {
        states.remove(chatId);
    }

    private static class Holder {
        private static final CommandStateCache INSTANCE = new CommandStateCache();
    }
}
