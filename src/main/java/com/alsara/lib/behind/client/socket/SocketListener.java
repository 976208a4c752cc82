package com.alsara.lib.behind.client.socket;

/**
 * Listener interface for socket lifecycle and message events.
 */
public interface SocketListener {
    /**
     * Invoked with a status code.
     *
     * @param statusCode the status code.
     * @param code       the numeric code.
     */
    void onCode(String statusCode, int code);

    /**
     * Invoked when the socket fails.
     *
     * @param connection the failed connection.
     */
    void onFailed(Connection connection);

    /**
     * Invoked with a message from the connection.
     *
     * @param connection    the connection reporting the message.
     * @param errorMessage the message.
     */
    void onMessage(Connection connection, String errorMessage);

    /**
     * Invoked when the connection receives binary data.
     *
     * @param connection the connection receiving data.
     * @param data       the received payload bytes.
     */
    void onReceived(Connection connection, byte[] data);

    /**
     * Invoked when the connection is disconnected.
     *
     * @param connection the disconnected connection.
     */
    void onDisconnected(Connection connection);

    /**
     * Invoked when the connection is reset.
     *
     * @param connection the reset connection.
     */
    void onReset(Connection connection);

    /**
     * Invoked when the connection is established.
     *
     * @param connection the connected connection.
     */
    void onConnected(Connection connection);

    /**
     * Invoked when the connection is stopped.
     *
     * @param connection the stopped connection.
     */
    void onStopped(Connection connection);
}
