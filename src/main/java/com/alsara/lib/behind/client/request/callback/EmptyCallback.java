package com.alsara.lib.behind.client.request.callback;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Shared listener for requests whose response nobody waits for: it ignores every message.
 */
public final class EmptyCallback implements ResponseCallback {

    private static final EmptyCallback INSTANCE = new EmptyCallback();

    private EmptyCallback() {
    }

    public static EmptyCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessage(BaseMessage message) {
    }
}
