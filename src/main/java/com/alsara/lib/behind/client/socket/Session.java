package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * Base session that applies a filter chain and exposes send/receive helpers.
 */
public abstract class Session {
    /**
     * Each session gets its chain from the provider in a field initializer, so it exists before
     * the constructor calls init.
     */
    private final FilterChain filterChain = ServiceLocator.getInstance().getProvider().createFilterChain();

    /**
     * Creates a session with the given handler.
     *
     * @param handler the session event handler.
     */
    public Session(SessionHandler handler) {
        // Called from the constructor, so onMessage and the handler must not depend on subclass
        // state yet during this call.
        this.filterChain.init(handler);
    }

    /**
     * Handles a written message that has reached the head of the filter chain.
     *
     * @param message the message.
     */
    public abstract void onMessage(String message);

    /**
     * Fires an opened event through the filter chain.
     */
    public void fireOpened() {
        this.filterChain.fireOpened(this);
    }

    /**
     * Fires a closed event through the filter chain.
     */
    public void fireClosed() {
        this.filterChain.fireClosed(this);
    }

    /**
     * Fires a ready event through the filter chain.
     */
    public void fireReady() {
        this.filterChain.fireReady(this);
    }

    /**
     * Fires an error event through the filter chain.
     */
    public void fireError() {
        this.filterChain.fireError(this);
    }

    /**
     * Fires an idle event through the filter chain.
     */
    public void fireIdle() {
        this.filterChain.fireIdle(this);
    }

    /**
     * Fires a status code through the filter chain.
     *
     * @param statusCode the status code.
     * @param code       the numeric code.
     */
    public void fireCode(String statusCode, int code) {
        this.filterChain.fireCode(this, statusCode, code);
    }

    /**
     * Fires a received message through the filter chain.
     *
     * @param message the received message.
     */
    public void fireReceived(String message) {
        this.filterChain.fireReceived(this, message);
    }

    /**
     * Sends a message through the filter chain if it is not empty.
     *
     * @param message the message body.
     */
    public void send(String message) {
        // Empty messages are dropped here and never reach the filter chain; whether null counts as
        // empty is decided by StringUtils.
        if (!StringUtils.isEmpty((CharSequence) message)) {
            this.filterChain.fireSent(this, message);
        }
    }

    public FilterChain getFilterChain() {
        return this.filterChain;
    }

    /**
     * Writes a message through the filter chain.
     *
     * @param message the message to write.
     */
    public void write(Object message) {
        // Unlike send, nothing is filtered out; the payload goes through the whole chain towards
        // the head and must be a String by the time it arrives there.
        this.filterChain.fireWritten(this, message);
    }
}
