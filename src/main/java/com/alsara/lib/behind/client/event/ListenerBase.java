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
}
