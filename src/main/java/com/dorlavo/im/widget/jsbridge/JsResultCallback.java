/*
 * Single-method callback that receives one produced result of type T.
 */
package com.dorlavo.im.widget.jsbridge;

/**
 * 回调
 */
public interface JsResultCallback<T> {
    void onResult(T result);
}
