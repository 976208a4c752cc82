package com.lanvevo.f.g.e.a.c.e;

import com.lanvevo.chat.session.SecretChatSession;

/**
 * Event posted on the bus when the friend request of a secret chat is accepted; subscribers tell
 * it apart by its type.
 */
public final class SecretChatAcceptedEvent {
    private final SecretChatSession session;

    public SecretChatAcceptedEvent(final SecretChatSession session) {
        this.session = session;
    }
}
