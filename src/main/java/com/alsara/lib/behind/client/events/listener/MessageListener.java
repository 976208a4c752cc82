/*
 * Callbacks for a message channel: received objects or text, connect, disconnect, ping and error.
 */
package com.alsara.lib.behind.client.events.listener;

public interface MessageListener {
    void onMessage(Object message);

    void onTextMessage(String text);

    void onConnect();

    void onDisconnect();

    void onPing();

    void onError();
}
