/*
 * Sends a request built from a SourceAction through LocationParams and reads the reply into a
 * NotificationSettings seeded with that model, using HeaderPositionParser. handleEvent then gives
 * the parsed object to a ChatPacketHandler. The single model field feeds both the request and the
 * response, and the class adds no step after the reply arrives.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.lanvevo.client.service.api.remote.call.response.chat.NotificationSettings;
import com.lanvevo.params.status.LocationParams;
import com.lanvevo.f.o.a.b.d.conversation.HeaderPositionParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Calls "yxsms/chcod" to check a verification code, using executeUnchecked for the request.
 */
@ModuleTag("yxsms/chcod")
public final class SmsCodeCheckTask extends BaseLoggedInApi {

    /**
     * Read by buildRequest and createResponse; the final field set in the constructor ensures it
     * is present before either runs.
     */
    private final SourceAction model;

    public SmsCodeCheckTask(MessageListener listener, SourceAction model) {
        super(listener);

        this.model = model;
    }

    public Task buildRequest() {
        // LocationParams derives the request parameters from the source model.
        return executeUnchecked(LocationParams.toLocationParams(model));
    }

    @Override
    protected void createResponse() {
        // Seeding the response with the same model keeps it tied to the request that produced it.
        response = new NotificationSettings(model);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Parses the verification result into the NotificationSettings from createResponse; the cast
        // relies on it.
        HeaderPositionParser.applyHeaderPositions(body, (NotificationSettings) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        // Casts response back to the NotificationSettings made in createResponse.
        packetHandler.visit((NotificationSettings) response);
    }

}
