/*
 * Wraps a chat packet handler in a JDK dynamic proxy implementing only ChatPacketHandler, so every
 * call goes through a ProxyHandler holding the target.
 */
package com.dorlavo.im.proxy;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;

import java.lang.reflect.Proxy;

public class ProxyFactory {

    public static ChatPacketHandler createProxy(ChatPacketHandler target) {
        ProxyHandler proxy = new ProxyHandler(target);
        Class[] classes = new Class[1];
        classes[0] = ChatPacketHandler.class;
        return (ChatPacketHandler) Proxy.newProxyInstance(target.getClass().getClassLoader(), classes, proxy);
    }
}
