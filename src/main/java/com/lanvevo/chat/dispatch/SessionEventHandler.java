package com.lanvevo.chat.dispatch;

import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;

/**
 * Process-wide chat packet handler, registered once at start (AppInitializer) and emptied at
 * logout (ChatFacade3.refreshCaches). The code shows no more of it: it keeps the latest login
 * status event of the session.
 */
public final class SessionEventHandler extends AbstractSessionHandler {

    private volatile ConversationInfo latestStatus;

    private SessionEventHandler() {
    }

    public static SessionEventHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onLoginStatusChanged(ConversationInfo info) {
        latestStatus = info;
    }

    public void clearAllData() {
        latestStatus = null;
    }

    private static class Holder {
        private static final SessionEventHandler INSTANCE = new SessionEventHandler();
    }
}
