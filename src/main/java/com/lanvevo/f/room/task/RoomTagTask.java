/*
 * Sends an IdTextFlagData request, serialized by RidPtIscParams, to the shared "yxroom/edt"
 * module. createResponse wraps the request in an AgHolder. onResponseReady passes that holder to a
 * new RevokeMessageHandler, and handleEvent passes it to the ChatPacketHandler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.f.request.RidPtIscParams;
import com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.group.event.RevokeMessageHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomTagTask extends BaseLoggedInApi {

    /**
     * RoomMemberTask also builds an AgHolder from an IdTextFlagData for RevokeMessageHandler, but
     * there the flag is fixed at false.
     */
    private final IdTextFlagData request;

    public RoomTagTask(MessageListener messageListener, IdTextFlagData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new AgHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        new RevokeMessageHandler().handle((AgHolder) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        // Reads the response field, so it needs createResponse to have stored an AgHolder there
        // first.
        chatPacketHandler.visit((AgHolder) response);
    }

    public Task send() {
        return setListener(RidPtIscParams.toRequest(request));
    }
}
