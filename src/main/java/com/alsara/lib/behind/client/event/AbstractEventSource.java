package com.alsara.lib.behind.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event source that keeps its listeners. The state calls (StateListener) reach the listeners
 * through the proxy that wraps the source (ProxyInvocationHandler), so the source's own state
 * methods do nothing more; progress and messages are the subclass's to handle.
 */
public abstract class AbstractEventSource implements EventSource {

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public final List<StateListener> getListeners() {
        return listeners;
    }

    @Override
    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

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

    @Override
    public void onProgress(String message, int code) {
    }

    @Override
    public void onMessage(String message) {
    }
}
