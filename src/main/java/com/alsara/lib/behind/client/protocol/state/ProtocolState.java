package com.alsara.lib.behind.client.protocol.state;

import com.alsara.lib.behind.client.api.service.BaseService;

/**
 * The one handler of the message socket's session: relays its state to the listeners added here.
 */
public final class ProtocolState extends BaseService {

    private ProtocolState() {
        super();
    }

    private static class Holder {
        static final ProtocolState INSTANCE = new ProtocolState();
    }

    public static ProtocolState getInstance() {
        return Holder.INSTANCE;
    }
}
