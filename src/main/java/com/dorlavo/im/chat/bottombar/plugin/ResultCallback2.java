/*
 * Callback that reports a coded typed result or a coded error message.
 */
package com.dorlavo.im.chat.bottombar.plugin;

public interface ResultCallback2<T> {

    void onSuccess(int resultCode, T value);


    void onError(int errorCode, String errorMsg);
}
