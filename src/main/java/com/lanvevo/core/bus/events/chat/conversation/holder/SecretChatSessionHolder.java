/*
 * Holds one SecretChatSession reference, stored as given in a final field set once at
 * construction.
 */
package com.lanvevo.core.bus.events.chat.conversation.holder;

import com.lanvevo.chat.session.SecretChatSession;

public final class SecretChatSessionHolder {
    private final SecretChatSession session;

    public SecretChatSessionHolder(SecretChatSession session) {
        this.session = session;
    }
}
