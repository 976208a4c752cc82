/*
 * Requests chat history for one RecipientSet. buildRequest derives the target parameters from the
 * session, and parseBody fills the ChatHistoryModel that createResponse made for that same
 * session. onResponseReady then hands the filled model and the since value to a new
 * ChatLoadHandler, and handleEvent passes the same model to the handler's visit overload. The
 * casts in these methods rely on response still being the ChatHistoryModel that createResponse
 * assigned.
 */
package com.lanvevo.f.o.a.b.c.chat;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.chat.ChatHistoryParser;
import com.lanvevo.core.protocol.api.client.handler.history.ChatLoadHandler;
import com.alsara.corefeatures.request.params.TargetParams;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxcht/getcl")
public final class ChatGetRequest extends BaseLoggedInApi {

    private final RecipientSet session;
    /**
     * Given to ChatLoadHandler.load together with the loaded history; the one-argument constructor
     * sets it to 0.
     */
    private long since;

    public ChatGetRequest(RecipientSet session) {
        this(session, 0L);
    }

    public ChatGetRequest(RecipientSet session, long since) {
        this.session = session;
        this.since = since;
    }

    @Override
    protected void createResponse() {
        response = new ChatHistoryModel(session);
    }

    public Task buildRequest() {
        return setListener(TargetParams.buildTargetParams(session));
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        ChatHistoryParser.parse(data, (ChatHistoryModel) response);
    }

    @Override
    protected void onResponseReady(final BaseMessage response) {
        // Uses the response parameter rather than the inherited field, and creates a new
        // ChatLoadHandler on each call.
        new ChatLoadHandler().load((ChatHistoryModel) response, since);
    }

    @Override
    protected void handleEvent(ChatPacketHandler listener) {
        listener.visit((ChatHistoryModel)response);
    }

}
