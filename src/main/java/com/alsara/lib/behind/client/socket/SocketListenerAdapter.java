/*
 * Gives empty defaults for every SocketListener callback except onMessage, which stays abstract,
 * so each subclass must implement onMessage and overrides only the other events it needs.
 */
package com.alsara.lib.behind.client.socket;

/**
 * Base adapter that provides no-op socket listener callbacks.
 */
public abstract class SocketListenerAdapter implements SocketListener {
    @Override
    public void onFailed(Connection connection) {
    }

    @Override
    public void onDisconnected(Connection connection) {
    }

    @Override
    public void onConnected(Connection connection) {
    }

    @Override
    public void onReset(Connection connection) {
    }

    @Override
    public void onStopped(Connection connection) {
    }

    @Override
    public void onReceived(Connection connection, byte[] data) {
    }

    @Override
    public void onCode(String statusCode, int code) {
    }
}
