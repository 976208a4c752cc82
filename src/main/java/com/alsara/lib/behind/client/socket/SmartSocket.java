/*
 * Wraps a Connection from ServiceLocator and gives it an inner Listener, so each connection
 * callback first updates this socket's state and then reaches the caller's SocketListener with
 * this socket as the source. The state starts at NOT_STARTED; open moves it to CONNECTING, a
 * connected callback moves it to CONNECTED, and failed, reset, disconnected or close move it back
 * to NOT_STARTED so open can run again.
 */
package com.alsara.lib.behind.client.socket;

import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.alsara.lib.behind.client.provider.ServiceLocator;

/**
 * Socket wrapper that delegates to a connection and tracks connection state.
 */
public class SmartSocket implements Connection {
    private final SocketListener listener;
    private final Connection connection;
    /**
     * volatile so that a state change made in a callback on another thread is seen by the next
     * open call.
     */
    private volatile State state = State.NOT_STARTED;

    public SmartSocket(SocketListener listener) {
        // A null listener is rejected with a NullPointerException before any connection is
        // created.
        this.listener = Preconditions.checkNotNull(listener);
        this.connection = ServiceLocator.getInstance().createConnection(new Listener());
    }

    @Override
    public void open(ImmutableCollection<ServerEndpoint> hosts) {
        // A second open while CONNECTING or CONNECTED is logged and ignored rather than opening
        // the connection again.
        if (this.state != State.NOT_STARTED) {
            SocketLogger.logInfo("SmartSocket is connecting or connected");
            return;
        }

        changeState(State.CONNECTING);
        this.connection.open(hosts);
    }

    @Override
    public void send(byte[] data) {
        this.connection.send(data);
    }

    @Override
    public void close() {
        changeState(State.NOT_STARTED);
        close(this.connection);
    }

    private void close(Connection connection) {
        if (connection != null) {
            connection.close();
        }
    }

    private void changeState(State state) {
        SocketLogger.logInfo("SmartSocket is changing state from " + this.state.name() + " to " + state.name());
        this.state = state;
    }

    private void notifyFailed() {
        changeState(State.NOT_STARTED);
        this.listener.onFailed(this);
    }

    private void notifyDisconnected() {
        changeState(State.NOT_STARTED);
        this.listener.onDisconnected(this);
    }

    private void notifyReset() {
        changeState(State.NOT_STARTED);
        this.listener.onReset(this);
    }

    private void notifyStopped() {
        // Unlike the other end-of-connection notices, stopped leaves the state as it is.
        this.listener.onStopped(this);
    }

    private void notifyConnected() {
        changeState(State.CONNECTED);
        this.listener.onConnected(this);
    }

    private void notifyReceived(byte[] data) {
        this.listener.onReceived(this, data);
    }

    private void notifyCode(String statusCode, int code) {
        this.listener.onCode(statusCode, code);
    }

    private void notifyMessage(String errorMessage) {
        this.listener.onMessage(this, errorMessage);
    }

    private enum State {
        NOT_STARTED, CONNECTING, CONNECTED
    }

    private class Listener implements SocketListener {
        @Override
        public void onCode(String statusCode, int code) {
            notifyCode(statusCode, code);
        }

        /**
         * Failed and reset close the underlying connection before the state goes back to
         * NOT_STARTED; disconnected only resets the state.
         */
        @Override
        public void onFailed(Connection connection) {
            connection.close();
            notifyFailed();
        }

        @Override
        public void onMessage(Connection connection, String errorMessage) {
            notifyMessage(errorMessage);
        }

        @Override
        public void onReceived(Connection connection, byte[] data) {
            notifyReceived(data);
        }

        @Override
        public void onDisconnected(Connection connection) {
            notifyDisconnected();
        }

        @Override
        public void onReset(Connection connection) {
            connection.close();
            notifyReset();
        }

        @Override
        public void onConnected(Connection connection) {
            notifyConnected();
        }

        @Override
        public void onStopped(Connection connection) {
            notifyStopped();
        }
    }
}
