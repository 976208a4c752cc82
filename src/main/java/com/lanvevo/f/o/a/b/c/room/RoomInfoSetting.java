/*
 * Updates room info settings under module tag "yxuser/edroominfset", with parameters built by
 * SwitchParams from the Restriction model. The response is a ChatSourceHolder over the model. It
 * goes both to the group agent in onResponseReady and to the packet handler's visit in
 * handleEvent.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatSourceHolder;
import com.lanvevo.f.o.a.b.b.b.entity.Restriction;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.params.status.SwitchParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/edroominfset")
public final class RoomInfoSetting extends BaseLoggedInApi {

    private final Restriction model;

    public RoomInfoSetting(MessageListener listener, Restriction model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        response = new ChatSourceHolder(model);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // There is no isSuccess check here, so the group agent receives failed responses as well.
        GroupAgent.getInstance().onGroupSyncReceived((ChatSourceHolder) message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse having set a ChatSourceHolder.
        handler.visit((ChatSourceHolder) response);
    }

    public Task buildRoomInfoRequest() {
        return setListener(SwitchParams.toSwitchParams(model));
    }

}
