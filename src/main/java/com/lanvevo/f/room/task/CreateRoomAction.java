/*
 * Creates a conversation from an OptionalFilterRequestData, building the request with
 * UidsRnPtRdesParams. BlackStatusLoader parses the reply body into the ConversationDetail made by
 * createResponse. That object is then passed to GroupAgent as a created group and to the chat
 * packet handler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterRequestData;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.f.request.UidsRnPtRdesParams;
import com.lanvevo.f.o.a.b.d.parsers.BlackStatusLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/cretcn")
public final class CreateRoomAction extends BaseLoggedInApi {
    private final OptionalFilterRequestData data;

    public CreateRoomAction(MessageListener listener, OptionalFilterRequestData data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new ConversationDetail(data);
    }

    public Task buildRequest() {
        return setListener(UidsRnPtRdesParams.toRequest(this.data));
    }

    @Override
    protected void parseBody(String bodyStr) throws BankJsonException {
        // Mutates the ConversationDetail left in the field by createResponse, so that holder must
        // exist before the body is parsed.
        BlackStatusLoader.loadBlackStatus(bodyStr, (ConversationDetail) response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Uses the parameter, which shadows the field, cast to ConversationDetail. Success is not
        // checked, so every reply is reported to GroupAgent as a created group.
        GroupAgent.getInstance().onGroupCreated((ConversationDetail) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ConversationDetail) response);
    }
}
