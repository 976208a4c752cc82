/*
 * Keeps one chat packet handler, wrapped in a proxy, registered with ChatEventRegistry and lets it
 * be switched off and on.
 */
package com.dorlavo.im.proxy;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;

public class ListenerRegistration {
    private ChatPacketHandler listener;
    private boolean enabled = false;
    public boolean isBound(){
        return listener != null;
    }
    public boolean isEnabled(){
        return enabled;
    }
    public void enable(){
        enabled = true;
        ChatEventRegistry.getInstance().addListener(listener);
    }
    public void bind(ChatPacketHandler v){
        if(v != null){
            enabled = true;
            // The same proxy instance is kept, so disable removes and enable re-adds exactly what
            // was registered; a null handler changes nothing.
            listener = ProxyFactory.createProxy(v);
            ChatEventRegistry.getInstance().addListener(listener);
        }
    }

    public void disable(){
        if(listener != null){
            enabled = false;
            ChatEventRegistry.getInstance().removeListener(listener);
        }
    }
}
