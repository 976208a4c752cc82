package com.lanvevo.chat.dispatch;

import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide chat packet handler, registered once at start (AppInitializer) and emptied at
 * logout (ChatFacade3.refreshCaches). The code shows no more of it: it keeps the latest state each
 * conversation event reported in this session.
 */
public final class SessionEventHandler extends AbstractSessionHandler {

    private final Map<Long, NetworkSwitchState> states = new ConcurrentHashMap<>();

    private SessionEventHandler() {
    }

    public static SessionEventHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onConversationEvent(ConversationInfo info) {
        if (info.getModel() != null) {
            states.put(info.getId(), info.getModel());
        }
    }

    public void clearAllData() {
        states.clear();
    }

    private static class Holder {
        private static final SessionEventHandler INSTANCE = new SessionEventHandler();
    }
}
