package com.alsara.lib.behind.client.socket;

/**
 * Callback interface for session event handling.
 */
public interface SessionHandler {
    /**
     * Invoked when the session is opened.
     *
     * @param session the session that was opened.
     */
    void fireOpened(Session session);

    /**
     * Invoked when a message is written to the session.
     *
     * @param session      the session being written to.
     * @param writeResult the message being written.
     */
    void fireWritten(Session session, Object writeResult);

    /**
     * Invoked when a message is received from the session.
     *
     * @param session      the session receiving the message.
     * @param receivedData the message received.
     */
    void fireReceived(Session session, String receivedData);

    /**
     * Invoked when a status code is received from the session.
     *
     * @param session    the session receiving the code.
     * @param statusCode the status code.
     * @param code       the numeric code.
     */
    void fireCode(Session session, String statusCode, int code);

    /**
     * Invoked when the session is closed.
     *
     * @param session the session that was closed.
     */
    void fireClosed(Session session);

    /**
     * Invoked when the session is ready.
     *
     * @param session the session that became ready.
     */
    void fireReady(Session session);

    /**
     * Invoked when an error occurs on the session.
     *
     * @param session the session that reported the error.
     */
    void fireError(Session session);

    /**
     * Invoked when the session becomes idle.
     *
     * @param session the session that became idle.
     */
    void fireIdle(Session session);
}
