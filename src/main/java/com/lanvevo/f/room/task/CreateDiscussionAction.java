/*
 * Creates a conversation from an OptionalFilterWithIdsRequestData, with the request built by
 * UidsRnPtNatParams. The reply body is loaded by BlackStatusLoader into the ConversationDetail
 * that createResponse stored. That same detail then goes to GroupAgent as a newly created group
 * and to the chat packet handler through visit.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterWithIdsRequestData;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.f.request.UidsRnPtNatParams;
import com.lanvevo.f.o.a.b.d.parsers.BlackStatusLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/cretdc")
public class CreateDiscussionAction extends BaseLoggedInApi {
    private final OptionalFilterWithIdsRequestData data;

    public CreateDiscussionAction(MessageListener listener, OptionalFilterWithIdsRequestData data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new ConversationDetail(data);
    }

    public Task buildRequest() {
        return setListener(UidsRnPtNatParams.toRequest(this.data));
    }

    @Override
    protected void parseBody(String bodyStr) throws BankJsonException {
        // Writes into the holder already in the field rather than creating one, so createResponse
        // has to have run before this.
        BlackStatusLoader.loadBlackStatus(bodyStr, (ConversationDetail) response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The parameter named response hides the field. It is cast to ConversationDetail and
        // forwarded without checking success, so failed replies also reach GroupAgent.
        GroupAgent.getInstance().onGroupCreated((ConversationDetail) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ConversationDetail) response);
    }
}
