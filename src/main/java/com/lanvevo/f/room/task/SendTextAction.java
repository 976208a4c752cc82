/*
 * Sends a request built from an IdTitleData through RidRemarkParams. On success it stores the
 * data's title in ContactFacade as the name for the data's id, under the current user. The reply
 * is held in an AvatarBinding that handleEvent passes to the chat packet handler.
 */
package com.lanvevo.f.room.task;

import com.google.common.base.Optional;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.lanvevo.f.o.a.b.b.a.holder.AvatarBinding;
import com.lanvevo.f.o.a.b.f.request.RidRemarkParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/stmk")
public final class SendTextAction extends BaseLoggedInApi {
    private final IdTitleData data;

    public SendTextAction(MessageListener listener, IdTitleData data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new AvatarBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        if (response.isSuccess()) {
            long id = data.getId();
            String remarkName = data.getTitle();
            // Guava's Optional.of rejects null, so a null title throws NullPointerException here
            // instead of clearing the name.
            ContactFacade.getInstance().updateName(id, ChatHistoryStore.getInstance().getCurrentUserId(), Optional.of(remarkName));
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {

        // The cast depends on createResponse having stored an AvatarBinding in the field.
        handler.onAvatarBinding((AvatarBinding) response);
    }

    public Task buildRequest() {
        return setListener(RidRemarkParams.toRequest(this.data));
    }
}
