package com.alsara.lib.behind.client.callback;

import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Shared listener for requests whose response nobody waits for: it ignores every message.
 */
public final class EmptyResponseListener implements MessageListener {

    private static final EmptyResponseListener INSTANCE = new EmptyResponseListener();

    private EmptyResponseListener() {
    }

    public static EmptyResponseListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessage(BaseMessage message) {
    }
}
