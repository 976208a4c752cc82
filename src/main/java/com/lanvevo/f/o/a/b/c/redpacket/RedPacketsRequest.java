/*
 * Fetches profile information and caches it for the current user. createResponse builds a
 * ProfileState linked to the client, and ProfileParser fills it. On a successful reply,
 * onResponseReady serializes the state's info with SignedPayloadCodec and stores the string in
 * ChatDataManager as the remark for the user id from ChatHistoryStore. handleEvent passes the same
 * ProfileState to the handler, and dispatchResult sends the parameterless query from buildQuery.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.feature.online.api.business.bean.response.stats.ProfileState;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.ProfileParser;
import com.lanvevo.f.d.g.c.signed.SignedPayloadCodec;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxhb/gets")
public final class RedPacketsRequest extends BaseLoggedInApi {

    /**
     * Kept as well as being passed to super, so that createResponse can attach it to the
     * ProfileState.
     */
    private final MessageListener client;

    public RedPacketsRequest(final MessageListener client) {
        super(client);
        this.client = client;
    }

    @Override
    protected void createResponse() {
        response = new ProfileState();
        ((ProfileState) response).setClient(client);
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        ProfileParser.parse(data, ((ProfileState) response));
    }

    @Override
    protected void onResponseReady(final BaseMessage response) {
        // Checks the inherited response field rather than the parameter; on a failed reply nothing
        // is serialized and any earlier remark stays as it was.
        if (!this.response.isSuccess()) return;
        // Store the serialized info for the current user
        final String remark = SignedPayloadCodec.serialize(((ProfileState) this.response).getInfo());
        // Keyed by the user id that ChatHistoryStore reports when this method runs, not when the
        // request was created.
        ChatDataManager.getInstance().setRemark(ChatHistoryStore.getInstance().getUserId(), remark);
    }

    @Override
    protected void handleEvent(ChatPacketHandler client) {
        client.visit((ProfileState)response);
    }

    public Task dispatchResult() {
        return buildQuery();
    }

}
