/*
 * Sends a logged-in request built from a TransferId by FuidRequest and parses the reply into a
 * ContactApplyListHolder with GroupDetailParser, the same holder type and parser that
 * CallStatusTask uses. parseBody depends on createResponse having run first, since it casts the
 * response field.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.request.member.FuidRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferId;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.lanvevo.chat.parse.group.GroupDetailParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/delcal")
public final class DeleteCallTask extends BaseLoggedInApi {

    private final TransferId source;

    public DeleteCallTask(MessageListener messageListener, TransferId source) {
        super(messageListener);
        this.source = source;
    }


    @Override
    protected void createResponse() {
        response = new ContactApplyListHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field, so this.response is needed to reach the holder
        // created in createResponse.
        GroupDetailParser.parseInto(response, (ContactApplyListHolder) this.response);
    }

    public Task buildRequest() {
        // Only the TransferId kept by the constructor goes into the request.
        return setListener(FuidRequest.build(source));
    }
}
