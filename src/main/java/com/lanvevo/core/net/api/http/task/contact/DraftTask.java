/*
 * Sends a signed request built from a TransferRecordList and parses the reply with NameMapParser
 * into a ContactUserMapHolder seeded with that source. Unlike the logged-in tasks in this package,
 * the constructor takes no MessageListener, and handleEvent passes the same holder on to a
 * ChatPacketHandler.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.member.MidMessageRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferRecordList;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.chat.parse.group.NameMapParser;
import com.lanvevo.core.open.platform.http.api.base.BaseSignedApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/ia")
public final class DraftTask extends BaseSignedApi {

    private final TransferRecordList source;

    public DraftTask(TransferRecordList source) {
        this.source = source;
    }

    @Override
    protected void createResponse() {
        // Seeding the holder with the source keeps the request input next to the parsed reply.
        response = new ContactUserMapHolder(source);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast holds only after createResponse has set the field.
        handler.visit((ContactUserMapHolder) response);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // this.response is the holder field; the parameter of the same name is the raw body text.
        NameMapParser.parseInto(response, (ContactUserMapHolder) this.response);
    }

    public Task buildRequest() {
        return setListener(MidMessageRequest.build(source));
    }
}
