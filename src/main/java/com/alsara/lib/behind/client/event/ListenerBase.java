package com.alsara.lib.behind.client.event;

/**
 * A StateListener that ignores every state; listeners override the states they handle.
 */
public abstract class ListenerBase implements StateListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError() {
    }

    /** A status code reported by the connection, with the numeric code. */
    public void onCode(String reason, int code) {
    }

    /** A new attempt to connect to a server begins. */
    public void onConnectionAttempt() {
    }

    /** Connecting to the given host failed. */
    public void onHostFailed(String host) {
    }
}
