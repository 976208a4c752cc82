/*
 * Single-method callback that reports a success flag and a typed result.
 */
package com.dorlavo.im.login.contract;

public interface LoginResultCallback<T>{
    void onResult(boolean succ, T result);
}
