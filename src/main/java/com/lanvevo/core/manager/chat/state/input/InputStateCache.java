package com.lanvevo.core.manager.chat.state.input;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-chat input state of the secured chats, held per message uuid. SecuredChatSessionManager drops a
 * message's entry when the message is removed and a chat's entries when its history is removed;
 * the code that fills it is not in the tree.
 */
public final class InputStateCache {

    private final ConcurrentHashMap<Long, Map<String, Object>> states = new ConcurrentHashMap<>();

    private InputStateCache() {
    }

    public static InputStateCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear(long chatId) {
        states.remove(chatId);
    }

    public void removeByUuid(long chatId, String uuid) {
        final Map<String, Object> chatStates = states.get(chatId);
        if (chatStates != null) {
            chatStates.remove(uuid);
        }
    }

    private static class Holder {
        private static final InputStateCache INSTANCE = new InputStateCache();
    }
}
