/*
 * Sends a logged-in request built from a TransferDetail by AidResRmkRequest and parses the reply
 * with EmptyGroupParser into a ContactEmptyHolder. parseBody casts the response field, so
 * createResponse has to run before it.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.request.member.AidResRmkRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferDetail;
import com.lanvevo.f.o.a.b.b.a.d.ContactEmptyHolder;
import com.lanvevo.chat.parse.group.EmptyGroupParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/aore")
public final class ReadRequestTask extends BaseLoggedInApi {

    private final TransferDetail source;

    public ReadRequestTask(MessageListener messageListener, TransferDetail source) {
        super(messageListener);
        this.source = source;
    }


    @Override
    protected void createResponse() {
        response = new ContactEmptyHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // this.response is the holder field; the parameter of the same name is the raw body text.
        EmptyGroupParser.parseInto(response, (ContactEmptyHolder) this.response);
    }

    public Task buildRequest() {
        // Only the TransferDetail kept by the constructor goes into the request.
        return setListener(AidResRmkRequest.build(source));
    }
}
