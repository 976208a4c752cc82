/*
 * Single shared sender that keeps no state of its own and forwards each packet to the transport.
 */
package com.alsara.lib.behind.client.net;

import com.alsara.lib.behind.client.socket.AbstractTransport;

/**
 * Writes packets to the server through the process-wide transport.
 */
public final class RequestSender {

    private static final RequestSender INSTANCE = new RequestSender();

    private RequestSender() {
    }

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    public void write(Object packet) {
        // The transport is looked up on every write rather than held in a field, so a packet goes
        // to whichever instance getInstance returns at that moment.
        AbstractTransport.getInstance().write(packet);
    }
}
