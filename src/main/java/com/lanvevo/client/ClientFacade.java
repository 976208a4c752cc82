/*
 * Lazily created singleton that asks RequestFactory for request Tasks; the private constructor
 * leaves getInstance as the only way to obtain it.
 */
package com.lanvevo.client;

import com.lanvevo.bot.type.BotCategory;
import com.lanvevo.f.a.request.RequestFactory;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public class ClientFacade {

    /**
     * 单例模式
     */
    private volatile static ClientFacade instance;

    public static ClientFacade getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating one, and volatile makes the
        // published reference show a fully constructed object.
        if (instance == null) {
            synchronized (ClientFacade.class) {
                if (instance == null) {
                    instance = new ClientFacade();
                }
            }
        }
        return instance;
    }

    private ClientFacade() {
    }

    private RequestFactory getDelegate() {
        return RequestFactory.getInstance();
    }

    public Task fetchSession(MessageListener handler) {
        return getDelegate().createRequest(handler);
    }


    public Task fetchSessionPage(MessageListener handler,BotCategory localId,int applicationVersion) {
        return getDelegate().createDataRequest(handler,localId,applicationVersion);
    }
}
