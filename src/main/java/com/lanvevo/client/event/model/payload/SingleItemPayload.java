/*
 * Immutable wrapper whose SecretChatSession is set once; notifySecretSession builds a fresh
 * instance for each listener, all sharing the same session.
 */
package com.lanvevo.client.event.model.payload;

import com.lanvevo.chat.session.SecretChatSession;

/**
 * Wraps one secret session; SecuredChatEventDispatcher.notifySecretSession sends it.
 */
public final class SingleItemPayload {

    private final SecretChatSession item;

    public SingleItemPayload(SecretChatSession value) {
        item = value;
    }

    public SecretChatSession getItem() {
        return item;
    }
}
