package com.alsara.lib.behind.client.event;

/**
 * Passes the connection state, progress and messages on to its listeners.
 */
public interface EventSource extends StateListener {

    void addListener(StateListener listener);

    void onProgress(String message, int code);

    void onMessage(String message);
}
