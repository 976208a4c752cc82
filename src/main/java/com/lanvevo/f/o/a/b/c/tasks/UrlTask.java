/*
 * Sends a request built from a TokenData through SignParams. The reply is parsed into a
 * ChatStatusModel seeded with that model using ConversationTypeParser, and a ChatPacketHandler
 * then visits it. No onResponseReady step is added.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.TokenData;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatStatusModel;
import com.lanvevo.params.status.SignParams;
import com.lanvevo.f.o.a.b.d.conversation.ConversationTypeParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxsurl/getibh")
public final class UrlTask extends BaseLoggedInApi {

    /**
     * Source of both the request parameters and the ChatStatusModel response.
     */
    private final TokenData model;

    public UrlTask(MessageListener listener, TokenData model) {
        super(listener);

        this.model = model;
    }

    public Task buildRequest() {
        return setListener(SignParams.toSignParams(model));
    }

    @Override
    protected void createResponse() {
        response = new ChatStatusModel(model);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Fills the ChatStatusModel made in createResponse; the cast fails if that type changes.
        ConversationTypeParser.applyConversationType(body, (ChatStatusModel) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ChatStatusModel) response);
    }

}
