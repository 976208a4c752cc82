/*
 * Builds a request from an ActionState with SmsParams and parses the reply through HeaderParser
 * into a ChatPreferences seeded with that same model. The result is passed to a ChatPacketHandler.
 * Apart from how buildRequest creates the Task, it matches SendBindTask step for step.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.lanvevo.params.status.SmsParams;
import com.lanvevo.f.o.a.b.d.conversation.HeaderParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Calls "yxsms/send"; it builds the request with executeUnchecked rather than setListener.
 */
@ModuleTag("yxsms/send")
public final class SmsSendTask extends BaseLoggedInApi {

    /**
     * Feeds both the request parameters and the response constructor.
     */
    private final ActionState model;

    public SmsSendTask(MessageListener listener, ActionState model) {
        super(listener);

        this.model = model;
    }

    public Task buildRequest() {
        return executeUnchecked(SmsParams.toSmsParams(model));
    }

    @Override
    protected void createResponse() {
        response = new ChatPreferences(model);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast depends on createResponse making a ChatPreferences, so change both together.
        HeaderParser.applyHeaderFields(body, (ChatPreferences) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ChatPreferences) response);
    }

}
