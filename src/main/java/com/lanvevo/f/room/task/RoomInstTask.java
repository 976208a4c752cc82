/*
 * Sends an IdMembersData request, serialized by ResourceMembersParams, and on the packet event
 * passes a ContactBinding built from that request to the ChatPacketHandler. There is no parseBody
 * or onResponseReady override, so this class fills the binding with nothing from the reply.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.f.request.ResourceMembersParams;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.lanvevo.f.o.a.b.b.a.holder.ContactBinding;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxrommb/inst")
public final class RoomInstTask extends BaseLoggedInApi {


    private final IdMembersData request;

    public RoomInstTask(MessageListener messageListener, IdMembersData request) {
        super(messageListener);
        this.request = request;
    }


    @Override
    protected void createResponse() {
        this.response = new ContactBinding(request);
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        // Reads the response field, which holds the ContactBinding that createResponse built from
        // the request.
        chatPacketHandler.handle((ContactBinding)response);
    }

    public Task send() {
        return setListener(ResourceMembersParams.toRequest(request));
    }
}
