package com.alsara.lib.behind.client.event;

/**
 * Listens to the state of the connection to the server.
 */
public interface StateListener {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onError();
}
