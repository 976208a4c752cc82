/*
 * Requests the bot list under module tag "yxbot/getpbl" as a logged-in call. On success it records
 * the returned member ids and passes the list on to contact sync. The base class drives the steps:
 * createResponse supplies an empty GroupMemberList, parseBody fills it from the raw body through
 * BillParser.parseBots, and onResponseReady consumes the filled list. buildBotListRequest returns
 * the query task built by the base class.
 */
package com.lanvevo.f.o.a.b.c.bot;

import com.google.common.collect.ImmutableList;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.core.util.OptionalIdUtil;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.server.api.http.parser.bills.BillParser;
import com.lanvevo.f.sync.ChatManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxbot/getpbl")
public final class BotListRequest extends BaseLoggedInApi {

    public BotListRequest(MessageListener listener) {
        super(listener);
    }

    @Override
    protected void createResponse() {
        // parseBody casts response to GroupMemberList, so the object created here must stay of
        // that type.
        response = new GroupMemberList();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        BillParser.parseBots(body, ((GroupMemberList) response));
    }

    @Override
    protected void onResponseReady(BaseMessage output) {
        GroupMemberList list = (GroupMemberList) output;
        // A failed response is dropped here, and neither the chat store nor contact sync is
        // touched.
        if (list.isSuccess()) {
            ImmutableList<Long> oldIds = OptionalIdUtil.toIdList(list.getMembers());
            // The ids of the returned member list are saved as the chat store's secondary id list
            // before the list is handed to the contact sync handler.
            ChatManager.getChatStore().saveSecondaryIdList(oldIds);
            ContactSyncHandler.getInstance().handleMemberList(list);
        }
    }

    public Task buildBotListRequest() {
        return buildQuery();
    }

}
