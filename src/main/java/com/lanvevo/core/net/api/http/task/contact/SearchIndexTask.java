/*
 * Sends a logged-in request built from a KeywordQuery, parses the reply with RoomListParser into a
 * ContactListHolder, and on success passes that holder to ContactSyncHandler.handleGroupInfo.
 * UserSearchFormTask follows the same path with a different request and parser.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.request.member.KeywordSearchRequest;
import com.lanvevo.core.net.api.service.message.request.member.KeywordQuery;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.chat.parse.group.RoomListParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "search/index")
public final class SearchIndexTask extends BaseLoggedInApi {

    private final KeywordQuery source;

    public SearchIndexTask(MessageListener messageListener, KeywordQuery source) {
        super(messageListener);
        this.source = source;
    }


    @Override
    protected void createResponse() {
        response = new ContactListHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // The String parameter shadows the field, so this.response reaches the holder created in
        // createResponse.
        RoomListParser.parseInto(response, (ContactListHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Only successful replies reach ContactSyncHandler; a failed call leaves it untouched.
        if (response.isSuccess()) {
            // The cast is on the message passed in, so it holds only if that message is a
            // ContactListHolder.
            ContactListHolder holder = (ContactListHolder) response;
            ContactSyncHandler.getInstance().handleGroupInfo(holder);
        }
    }

    public Task buildRequest() {
        // The KeywordQuery kept by the constructor is the only input to the request.
        return setListener(KeywordSearchRequest.build(source));
    }
}
