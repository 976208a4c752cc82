/*
 * Sends a request built from a SessionAction and hands the response straight to
 * ChatPacketHandler.handleConfig. Neither createResponse nor parseBody is overridden, so response
 * is whatever the base class supplies.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.lanvevo.params.status.HostParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxsrv/confl")
public final class ConfigTask extends BaseLoggedInApi {

    private final SessionAction model;

    public ConfigTask(MessageListener listener, SessionAction model) {
        super(listener);

        this.model = model;
    }

    public Task buildRequest() {
        // HostParams turns the session model into the request parameters.
        return setListener(HostParams.toHostParams(model));
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.handleConfig(response);
    }

}
