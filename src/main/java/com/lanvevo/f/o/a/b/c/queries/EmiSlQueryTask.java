/*
 * Fetches a list with no caller input and parses it into a ParticipantList through TagListParser.
 * createResponse makes the empty list and parseBody fills it. On success onResponseReady hands it
 * to BlockListManager.savePackList, and handleEvent lets a ChatPacketHandler visit it.
 */
package com.lanvevo.f.o.a.b.c.queries;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.lanvevo.f.o.a.b.d.emoticon.TagListParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.BlockListManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxemt/getemtsl")
public final class EmiSlQueryTask extends BaseLoggedInApi {

    public EmiSlQueryTask(MessageListener listener) {
        super(listener);
    }

    @Override
    protected void createResponse() {
        response = new ParticipantList();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Relies on createResponse having stored a ParticipantList, so changing one override means
        // changing the other.
        TagListParser.applyTags(body, (ParticipantList) response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        if (baseMessage.isSuccess()) {
            new BlockListManager().savePackList((ParticipantList) baseMessage);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ParticipantList) response);
    }

    public Task buildRequest() {
        // No model is held, so the request carries no extra parameters and goes out through
        // buildQuery.
        return buildQuery();
    }

}
