/*
 * Sends a request built from one TargetId and reads the reply into a RoomDetailModel seeded with
 * that same target. createResponse makes the model and parseBody fills it from the raw body
 * through EmoticonListParser. When the reply succeeded, onResponseReady saves it with
 * BlockListManager, and handleEvent lets a ChatPacketHandler visit it.
 */
package com.lanvevo.f.o.a.b.c.queries;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.params.ecid.EcidParams;
import com.lanvevo.f.o.a.b.d.emoticon.EmoticonListParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.BlockListManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxemt/getemi")
public final class EmiQueryTask extends BaseLoggedInApi {

    /**
     * Target that both buildRequest and createResponse read, so the request and its response
     * object always describe the same target.
     */
    private final TargetId model;

    public EmiQueryTask(MessageListener listener, TargetId model) {
        super(listener);

        this.model = model;
    }

    @Override
    protected void createResponse() {
        response = new RoomDetailModel(model);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast holds only while createResponse keeps making a RoomDetailModel; change the two
        // together.
        EmoticonListParser.applyEmoticons(body, (RoomDetailModel) response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        if (baseMessage.isSuccess()) {
            // Only a successful message is saved, so a failed one leaves stored data as it was.
            // The cast assumes the message passed in is this task's RoomDetailModel.
            new BlockListManager().savePack((RoomDetailModel) baseMessage);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((RoomDetailModel) response);
    }

    public Task buildRequest() {
        return setListener(EcidParams.toEcidParams(model));
    }

}
