package com.lanvevo.core.manager.active;

import com.lanvevo.chat.session.SecretChatSession;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest known message of each secured chat, by chat (session) id. A message replaces the
 * held one only when its server id is not lower, so an older message saved later does not hide
 * a newer one.
 */
public final class LatestMessageTracker {

    private final ConcurrentHashMap<Long, SecretChatSession> latest = new ConcurrentHashMap<>();

    private LatestMessageTracker() {
    }

    public static LatestMessageTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void update(final SecretChatSession message) {
        latest.merge(message.getSessionId(), message,
                (held, candidate) -> candidate.getServerId() >= held.getServerId() ? candidate : held);
    }

    private static class Holder {
        private static final LatestMessageTracker INSTANCE = new LatestMessageTracker();
    }
}
