package com.alsara.lib.behind.client.socket;

/**
 * Interface for filtering and transforming events in the session filter chain.
 */
public interface Filter {
    /**
     * Invoked when a session is opened.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that was opened.
     */
    void fireOpened(NextFilter nextFilter, Session session);

    /**
     * Invoked when a message is written to the session.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session being written to.
     * @param message    the message being written.
     */
    void fireWritten(NextFilter nextFilter, Session session, Object message);

    /**
     * Invoked when a message is received from the session.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session receiving the message.
     * @param message    the message received.
     */
    void fireReceived(NextFilter nextFilter, Session session, String message);

    /**
     * Invoked when a status code is received from the session.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session receiving the code.
     * @param statusCode the status code.
     * @param code       the numeric code.
     */
    void fireCode(NextFilter nextFilter, Session session, String statusCode, int code);

    /**
     * Invoked when a session is closed.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that was closed.
     */
    void fireClosed(NextFilter nextFilter, Session session);

    /**
     * Invoked when a message is sent through the session.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that sent the message.
     * @param result     the message being sent.
     */
    void fireSent(NextFilter nextFilter, Session session, Object result);

    /**
     * Invoked when the session is ready.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that became ready.
     */
    void fireReady(NextFilter nextFilter, Session session);

    /**
     * Invoked when an error occurs on the session.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that reported the error.
     */
    void fireError(NextFilter nextFilter, Session session);

    /**
     * Invoked when the session becomes idle.
     *
     * @param nextFilter the next filter in the chain.
     * @param session    the session that became idle.
     */
    void fireIdle(NextFilter nextFilter, Session session);

    /**
     * Represents the next filter in the chain.
     */
    interface NextFilter {
        /**
         * Passes an opened event to the next filter.
         *
         * @param session the session that was opened.
         */
        void fireOpened(Session session);

        /**
         * Passes a written event to the next filter.
         *
         * @param session       the session being written to.
         * @param writeResult   the message being written.
         */
        void fireWritten(Session session, Object writeResult);

        /**
         * Passes a received event to the next filter.
         *
         * @param session       the session receiving the message.
         * @param receivedData  the message received.
         */
        void fireReceived(Session session, String receivedData);

        /**
         * Passes a status code event to the next filter.
         *
         * @param session    the session receiving the code.
         * @param statusCode the status code.
         * @param code       the numeric code.
         */
        void fireCode(Session session, String statusCode, int code);

        /**
         * Passes a closed event to the next filter.
         *
         * @param session the session that was closed.
         */
        void fireClosed(Session session);

        /**
         * Passes a sent event to the next filter.
         *
         * @param session the session that sent the message.
         * @param message the message being sent.
         */
        void fireSent(Session session, Object message);

        /**
         * Passes a ready event to the next filter.
         *
         * @param session the session that became ready.
         */
        void fireReady(Session session);

        /**
         * Passes an error event to the next filter.
         *
         * @param session the session that reported the error.
         */
        void fireError(Session session);

        /**
         * Passes an idle event to the next filter.
         *
         * @param session the session that became idle.
         */
        void fireIdle(Session session);
    }
}
