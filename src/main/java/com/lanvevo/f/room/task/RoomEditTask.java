/*
 * Sends an ActiveFlagRequest, serialized by RidErmarmParams, to the shared "yxroom/edt" module and
 * applies the result in two places. createResponse wraps the request in a ReplyBinding.
 * onResponseReady passes that binding to a new CacheUpdateHandler, and handleEvent passes the same
 * binding to the ChatPacketHandler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.f.request.RidErmarmParams;
import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagRequest;
import com.lanvevo.f.o.a.b.b.a.holder.ReplyBinding;
import com.lanvevo.group.event.CacheUpdateHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomEditTask extends BaseLoggedInApi {

    private final ActiveFlagRequest request;

    public RoomEditTask(MessageListener messageListener, ActiveFlagRequest request) {
        super(messageListener);
        this.request = request;
    }

    public Task send() {
        return setListener(RidErmarmParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        response = new ReplyBinding(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // A fresh CacheUpdateHandler is created for each reply, so nothing in its instance fields
        // carries over between replies.
        new CacheUpdateHandler().handle((ReplyBinding) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        // Reads the response field, so it relies on createResponse having stored a ReplyBinding
        // there.
        chatPacketHandler.handle((ReplyBinding) response);
    }
}
