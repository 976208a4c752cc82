/*
 * Creates a conversation from a FilterBaseData through a request built by UidsMidsRnPtParams.
 * parseBody loads the reply body into the ConversationDetail that createResponse stored. That
 * detail is then reported to GroupAgent as a created group and handed to the chat packet handler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.f.request.UidsMidsRnPtParams;
import com.lanvevo.f.o.a.b.d.parsers.BlackStatusLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/cret")
public final class CreateChatAction extends BaseLoggedInApi {
    private final FilterBaseData data;

    public CreateChatAction(MessageListener listener, FilterBaseData data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new ConversationDetail(data);
    }

    public Task buildRequest() {
        return setListener(UidsMidsRnPtParams.toRequest(this.data));
    }

    @Override
    protected void parseBody(String bodyStr) throws BankJsonException {
        // Fills the existing ConversationDetail in place instead of returning a new one.
        // createResponse must therefore have stored that holder in the field first.
        BlackStatusLoader.loadBlackStatus(bodyStr, (ConversationDetail) response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The parameter shadows the response field, and the cast only succeeds when the message
        // passed in is a ConversationDetail. No success check is made before GroupAgent is told a
        // group was created.
        GroupAgent.getInstance().onGroupCreated((ConversationDetail) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ConversationDetail) response);
    }

}
