/*
 * Implements every MessageListener callback with an empty body, so a subclass overrides only the
 * events it needs and the rest do nothing.
 */
package com.alsara.lib.behind.client.event.adapter;

import com.alsara.lib.behind.client.events.listener.MessageListener;

public abstract class ListenerAdapter implements MessageListener {
    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onTextMessage(String text) {

    }

    @Override
    public void onPing()
    {

    }

    @Override
    public void onMessage(Object messageObject) {

    }

    @Override
    public void onError() {

    }
}
