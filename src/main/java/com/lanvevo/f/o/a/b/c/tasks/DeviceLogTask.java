/*
 * Fetches an item list with no caller input and loads it into an ItemList through
 * DeviceListLoader. A ChatPacketHandler then visits the result. This class adds no onResponseReady
 * step.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.lanvevo.f.o.a.b.d.loaders.DeviceListLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/logdev")
public final class DeviceLogTask extends BaseLoggedInApi {

    public DeviceLogTask(MessageListener listener) {
        super(listener);
    }

    public Task buildRequest() {
        return buildQuery();
    }

    @Override
    protected void createResponse() {
        response = new ItemList();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // DeviceListLoader fills the ItemList made in createResponse, and the cast depends on that
        // type staying the same.
        DeviceListLoader.load(body, (ItemList) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ItemList) response);
    }

}
