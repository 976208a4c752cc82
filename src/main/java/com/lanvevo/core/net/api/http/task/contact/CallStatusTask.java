/*
 * Sends a logged-in request built from a TransferCount by PnRequest and parses the reply into a
 * ContactApplyListHolder with GroupDetailParser. parseBody depends on createResponse having run
 * first, because it casts the response field to ContactApplyListHolder.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.request.member.PnRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferCount;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.lanvevo.chat.parse.group.GroupDetailParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/getacal")
public final class CallStatusTask extends BaseLoggedInApi {

    private final TransferCount source;

    public CallStatusTask(MessageListener messageListener, TransferCount source) {
        super(messageListener);
        this.source = source;
    }


    @Override
    protected void createResponse() {
        response = new ContactApplyListHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // this.response is the holder created in createResponse; the parameter with the same name
        // is only the raw body text handed to the parser.
        GroupDetailParser.parseInto(response, (ContactApplyListHolder) this.response);
    }

    public Task buildRequest() {
        // The TransferCount kept by the constructor is the only input to the request.
        return setListener(PnRequest.build(source));
    }
}
