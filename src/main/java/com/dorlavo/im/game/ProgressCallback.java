/*
 * Callback giving a status code with either a message or a typed result.
 */
package com.dorlavo.im.game;

public interface ProgressCallback<T> {
    void onText(int status, String text);

    void onResult(int status, T t);
}
