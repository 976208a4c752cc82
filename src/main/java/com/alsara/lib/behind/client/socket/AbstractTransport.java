package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.google.common.collect.ImmutableCollection;
import com.alsara.lib.behind.client.provider.ServiceLocator;

/**
 * Base transport that manages a session and connection lifecycle.
 */
public abstract class AbstractTransport {
    /**
     * The active session instance.
     */
    protected Session session;
    /**
     * Not volatile and not synchronized, so a write on one thread may not be seen by readers on
     * other threads.
     */
    private boolean connected = false;

    /**
     * Gets the shared transport instance.
     *
     * @return the transport instance.
     */
    public static AbstractTransport getInstance() {
        return Holder.instance;
    }

    /**
     * Initiates a connection to the given plugin hosts.
     *
     * @param hosts the possible servers.
     */
    public void connect(ImmutableCollection<ServerEndpoint> hosts) {
        doConnect(hosts);
    }

    /**
     * Gets the current session.
     *
     * @return the session.
     */
    public Session getSession() {
        return session;
    }

    /**
     * Gets the connection state flag.
     *
     * @return true if connected; false otherwise.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the connection state flag.
     *
     * @param isConnected the connection flag.
     */
    public void setConnected(boolean isConnected) {
        this.connected = isConnected;
    }

    /**
     * Writes a payload to the session.
     *
     * @param message the payload to write.
     */
    public void write(Object message) {
        // Every public and protected forwarder here requires session to be set; none checks for
        // null.
        session.write(message);
    }

    /**
     * Notifies the session that it is opened.
     */
    protected void fireOpened() {
        session.fireOpened();
    }

    /**
     * Notifies the session that it is closed.
     */
    protected void fireClosed() {
        session.fireClosed();
    }

    /**
     * Notifies the session that an error occurred.
     */
    protected void fireError() {
        session.fireError();
    }

    /**
     * Notifies the session that it is ready.
     */
    protected void fireReady() {
        session.fireReady();
    }

    /**
     * Notifies the session that it is idle.
     */
    protected void fireIdle() {
        session.fireIdle();
    }

    /**
     * Notifies the session that a message was received.
     *
     * @param message the received message.
     */
    protected void fireReceived(String message) {
        session.fireReceived(message);
    }

    /**
     * Sends a message through the session.
     *
     * @param body the message body to send.
     */
    protected void send(String body) {
        session.send(body);
    }

    /**
     * Notifies the session of a status code.
     *
     * @param statusCode the status code.
     * @param code       the numeric code.
     */
    protected void fireCode(String statusCode, int code) {
        session.fireCode(statusCode, code);
    }

    protected void startHandshake() {
        new HandshakeTask(getSession()).run();
    }

    /**
     * The provider's transport is created and its protocol filters installed before the instance
     * is published through the holder.
     */
    private static AbstractTransport createTransport() {
        AbstractTransport instance = ServiceLocator.getInstance().getProvider().createTransport();
        // Runs on the session the provider set during construction; a null session here makes the
        // handshake fail with a NullPointerException and the holder initialisation fail with it.
        instance.startHandshake();
        return instance;
    }

    protected abstract void doConnect(ImmutableCollection<ServerEndpoint> hosts);

    /**
     * Closes the connection.
     */
    public abstract void close();

    /**
     * Lazy holder: the transport is created on the first getInstance call, and the class loader
     * guarantees that happens once.
     */
    private static class Holder {
        public static final AbstractTransport instance = createTransport();
    }
}
