package com.dorlavo.im.webapp;

import com.dorlavo.im.widget.jsbridge.JsResultCallback;

/**
 * Hands a result back to the page through the bridge callback it wraps; a null callback drops
 * the result.
 */
public class CallbackWrapper<T> {

    private final JsResultCallback<T> callback;

    public CallbackWrapper(JsResultCallback<T> callback) {
        this.callback = callback;
    }

    /** Wraps a plugin's page responder. */
    public CallbackWrapper(com.jalvivo.mh.webapps.Plugin.ResponseCallback responder) {
        this.callback = responder == null ? null : responder::response;
    }

    /** The name ChatActivity's red packet payment uses for call. */
    public void invoke(T result) {
        call(result);
    }

    public void call(T result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
