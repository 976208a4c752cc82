package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.google.common.collect.ImmutableCollection;

/**
 * Connection that can open, send, and close a transport.
 */
public interface Connection {
    /**
     * Opens the connection to the given hosts.
     *
     * @param hosts the possible servers.
     */
    void open(ImmutableCollection<ServerEndpoint> hosts);

    /**
     * Sends data through the connection.
     *
     * @param data the payload to send.
     */
    void send(byte[] data);

    /**
     * Closes the connection.
     */
    void close();
}
