/*
 * Sends a logged-in request built from a TransferOrder by TuidFcMsgRequest and parses the reply
 * with NoOpParser into a ContactAddHolder. No result is stored or dispatched here beyond what the
 * base class does with the holder.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.request.member.TuidFcMsgRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferOrder;
import com.lanvevo.f.o.a.b.b.a.d.ContactAddHolder;
import com.lanvevo.chat.parse.group.NoOpParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/aoa")
public final class MessageLoadTask extends BaseLoggedInApi {

    private final TransferOrder source;

    public MessageLoadTask(MessageListener messageListener, TransferOrder source) {
        super(messageListener);
        this.source = source;
    }

    @Override
    protected void createResponse() {
        // Unlike several other tasks here, this holder is created without the source.
        response = new ContactAddHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // this.response is the holder field; the parameter of the same name is the body text.
        NoOpParser.parseInto(response, (ContactAddHolder) this.response);
    }

    public Task buildRequest() {
        return setListener(TuidFcMsgRequest.build(source));
    }
}
