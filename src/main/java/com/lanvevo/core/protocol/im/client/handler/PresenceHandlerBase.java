package com.lanvevo.core.protocol.im.client.handler;

import com.lanvevo.app.ChatHistoryStore;

/**
 * Base of the presence handlers: gives them the signed-in user's id, so a handler can tell the
 * user's own state changes from other users'.
 */
public abstract class PresenceHandlerBase {

    protected final long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }
}
