package com.alsara.lib.behind.client.base;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.socket.AbstractTransport;

/**
 * Base of the client's facades and managers: gives them the id of the signed-in user.
 */
public abstract class ClockBase {

    protected ClockBase() {
        super();
    }

    /** The id of the current user, read from the registered ModelHolder on every call. */
    protected long getCurrentId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    /** Writes a protocol request to the socket transport. */
    protected void sendRequest(ProtocolRequest request) {
        AbstractTransport.getInstance().write(request);
    }
}
