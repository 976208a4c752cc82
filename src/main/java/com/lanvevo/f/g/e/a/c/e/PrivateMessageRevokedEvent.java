package com.lanvevo.f.g.e.a.c.e;

import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

/**
 * Event posted on the bus when a private chat message is revoked; subscribers tell it apart by
 * its type.
 */
public final class PrivateMessageRevokedEvent {
    private final PrivateChatMessage message;

    public PrivateMessageRevokedEvent(final PrivateChatMessage message) {
        this.message = message;
    }
}
