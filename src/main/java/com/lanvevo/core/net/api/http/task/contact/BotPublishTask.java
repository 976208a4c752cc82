/*
 * Sends a logged-in request built from a TransferAccount by KeywordRidRequest and reads the reply
 * into a GroupMemberList through BillParser. parseBody casts the response field, so it depends on
 * createResponse having run first and put a GroupMemberList there.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.request.member.KeywordRidRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferAccount;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.lanvevo.core.server.api.http.parser.bills.BillParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "v2/yxbot/srbt")
public final class BotPublishTask extends BaseLoggedInApi {

    private final TransferAccount source;

    public BotPublishTask(MessageListener messageListener, TransferAccount source) {
        super(messageListener);
        this.source = source;
    }

    @Override
    protected void createResponse() {
        response = new GroupMemberList();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field of the same name, so this.response is needed to
        // reach the holder rather than the raw body text.
        BillParser.parseBotList(response, (GroupMemberList) this.response);
    }

    public Task buildRequest() {
        // The request is built from the source given to the constructor, and the Task that
        // setListener returns is handed back to the caller.
        return setListener(KeywordRidRequest.build(source));
    }

}
