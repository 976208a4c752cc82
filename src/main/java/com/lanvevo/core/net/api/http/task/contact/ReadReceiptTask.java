/*
 * Sends a signed request built from a TransferItemList, parses the reply with GroupMembersParser
 * into a ContactMapHolder seeded with that source, and on success passes the holder to
 * ContactSyncHandler.applyOfficialStatus. The constructor passes a MessageListener to the signed
 * base class, unlike DraftTask.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.request.member.MidListRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferItemList;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.lanvevo.chat.parse.group.GroupMembersParser;
import com.lanvevo.core.open.platform.http.api.base.BaseSignedApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/iadrsu")
public final class ReadReceiptTask extends BaseSignedApi {

    private final TransferItemList source;

    public ReadReceiptTask(MessageListener messageListener, TransferItemList source) {
        super(messageListener);
        this.source = source;
    }

    @Override
    protected void createResponse() {
        response = new ContactMapHolder(source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field, so this.response is needed to reach the holder.
        GroupMembersParser.parseInto(response, (ContactMapHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // A failed reply is not applied, so ContactSyncHandler only sees holders from successful
        // calls.
        if (response.isSuccess()) {
            // The cast is on the parameter and holds only when the message passed in is the
            // ContactMapHolder from createResponse.
            ContactMapHolder holder = (ContactMapHolder) response;
            ContactSyncHandler.getInstance().applyOfficialStatus(holder);
        }
    }

    public Task buildRequest() {
        return setListener(MidListRequest.build(source));
    }
}
