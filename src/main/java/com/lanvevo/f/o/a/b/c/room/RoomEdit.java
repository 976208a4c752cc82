/*
 * Edits a room under module tag "yxroom/edt", with parameters built by RidEsdSdtRequest from the
 * BalanceSnapshot model. The response is a StoreBinding over the same model. It reaches the group
 * chat manager through onResponseReady and the packet handler through handleEvent's sendBinding,
 * so one reply feeds two consumers.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.StoreBinding;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceSnapshot;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.RidEsdSdtRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomEdit extends BaseLoggedInApi {

    private final BalanceSnapshot model;

    public RoomEdit(MessageListener listener, BalanceSnapshot model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        // Both onResponseReady and handleEvent cast to StoreBinding, so the response must keep
        // this type.
        response = new StoreBinding(model);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Passed on without checking isSuccess, so the group chat manager receives failed responses
        // as well.
        GroupChatManager.getInstance().onStoreBound((StoreBinding) message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.sendBinding((StoreBinding) response);
    }

    public Task buildRoomEditRequest() {
        return setListener(RidEsdSdtRequest.build(model));
    }

}
