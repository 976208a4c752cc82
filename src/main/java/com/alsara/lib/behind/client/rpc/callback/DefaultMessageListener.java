package com.alsara.lib.behind.client.rpc.callback;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;

/**
 * Shared listener for requests whose response nobody waits for: it ignores every message.
 */
public final class DefaultMessageListener implements MessageListener {

    private static final DefaultMessageListener INSTANCE = new DefaultMessageListener();

    private DefaultMessageListener() {
    }

    public static DefaultMessageListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessage(BaseMessage message) {
    }
}
