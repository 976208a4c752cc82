/*
 * Lazily created singleton that builds discovery request tasks, handing the caller's listener to
 * each request.
 */
package com.lanvevo.f.a.request;

import com.lanvevo.bot.type.BotCategory;
import com.lanvevo.discovery.DiscoveryRecommendListRequestData;
import com.lanvevo.f.o.a.b.c.discovery.DiscoveryAdsRequest;
import com.lanvevo.f.o.a.b.c.discovery.DiscoveryRlistRequest;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public class RequestFactory extends ClockBase {


    /**
     * Double-checked locking: the lock is taken only while instance is null, and the volatile
     * field makes the fully constructed instance visible to other threads.
     */
    public static RequestFactory getInstance() {
        if (instance == null) {
            synchronized (RequestFactory.class) {
                if (instance == null) {
                    instance = new RequestFactory();
                }
            }
        }
        return instance;
    }

    private RequestFactory() {
    }

    private static volatile RequestFactory instance;

    public Task createRequest(MessageListener listener) {
        return new DiscoveryAdsRequest(listener).createRequest();
    }

    public Task createDataRequest(MessageListener listener, BotCategory category, int page) {
        // The category and page are wrapped together as the recommend-list request data.
        return new DiscoveryRlistRequest(listener, new DiscoveryRecommendListRequestData(category, page)).createRequest();
    }
}
