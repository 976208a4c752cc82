package com.alsara.lib.behind.client.util;

/**
 * Receives the outcome of an asynchronous request.
 */
public abstract class LoadCallback<T> {

    /**
     * Optional hook with an empty default; the other callbacks must be implemented.
     */
    public void onUpdate(T token) {

    }

    public abstract void onError(int errorCode, String errorMessage);

    public abstract boolean isEncrypted();

    public abstract void onResult(T result);
}
