package com.alsara.lib.behind.client.socket;

import com.google.common.collect.ImmutableCollection;

/**
 * Connection that can open, send, and close a transport.
 */
public interface Connection {
    /**
     * Opens the connection to the given hosts.
     *
     * @param hosts the possible plugin hosts.
     */
    void open(ImmutableCollection<PluginHost> hosts);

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
