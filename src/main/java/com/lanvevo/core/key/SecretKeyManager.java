package com.lanvevo.core.key;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys announced for secret chats that became ready (SecuredChatSessionManager.onSecretChatReady). The
 * keys are held in memory for the life of the process; the per-chat shared key itself is stored
 * with the chat record.
 */
public final class SecretKeyManager {

    private final Set<String> keys = ConcurrentHashMap.newKeySet();

    private SecretKeyManager() {
    }

    public static SecretKeyManager getInstance() {
        return Holder.INSTANCE;
    }

    public void saveKey(String key) {
        keys.add(key);
    }

    private static class Holder {
        private static final SecretKeyManager INSTANCE = new SecretKeyManager();
    }
}
