/*
 * Sends a logged-in request built from a TransferParty, parses the reply with UserInfoParser into
 * a ContactApplyHolder seeded with that source, and then passes the holder both to ContactManager
 * and, through handleEvent, to a ChatPacketHandler. The class carries the Deprecated annotation.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.member.MidRmkRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.chat.parse.group.UserInfoParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.ContactManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/ao")
@Deprecated
public final class LegacyMessageTask extends BaseLoggedInApi {

    private final TransferParty source;

    public LegacyMessageTask(MessageListener messageListener, TransferParty source) {
        super(messageListener);
        this.source = source;
    }

    @Override
    protected void createResponse() {
        response = new ContactApplyHolder(source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field, so this.response reaches the holder created in
        // createResponse.
        UserInfoParser.parseInto(response, (ContactApplyHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // There is no isSuccess check here, so ContactManager receives the holder whatever the
        // outcome of the call. The cast is on the parameter, so it holds only when the message
        // passed in is a ContactApplyHolder.
        ContactManager.getInstance().onFullSyncEvent((ContactApplyHolder) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Visits the field, which is the same holder created in createResponse.
        handler.visit((ContactApplyHolder) response);
    }

    public Task buildRequest() {
        return setListener(MidRmkRequest.build(source));
    }
}
