/*
 * Exposes ChatEventRegistry's handler queue through a ClientEventBroadcaster subclass, so code
 * reading getListeners() here sees exactly the handlers registered with the registry; it keeps
 * none of its own.
 */
package com.lanvevo.event.dispatch;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ChatEventDispatcher extends ClientEventBroadcaster {

    private static class SingletonHolder {
        private static final ChatEventDispatcher instance = new ChatEventDispatcher();
    }

    private ChatEventDispatcher() {
    }

    public static ChatEventDispatcher getInstance() {
        // The holder class is initialised on the first call, so the single instance is built
        // lazily and only once.
        return SingletonHolder.instance;
    }

    // Shares the listener queue of the registry.
    @Override
    protected ConcurrentLinkedQueue<ChatPacketHandler> getListeners() {
        return ChatEventRegistry.getInstance().getListeners();
    }
}
