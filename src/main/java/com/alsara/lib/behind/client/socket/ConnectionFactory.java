package com.alsara.lib.behind.client.socket;

/**
 * Factory for creating connections with a listener.
 */
public interface ConnectionFactory {
    /**
     * Creates a connection for the provided listener.
     *
     * @param listener the listener to receive connection events.
     * @return the created connection.
     */
    Connection create(SocketListener listener);
}
