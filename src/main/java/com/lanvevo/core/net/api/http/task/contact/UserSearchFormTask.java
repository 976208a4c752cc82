/*
 * Sends a logged-in request built from a keyword and a user id, parses the reply with
 * SimpleRoomListParser into a ContactListHolder, and on success passes that holder to
 * ContactSyncHandler.handleGroupInfo. The class is not final, and it takes raw values rather than
 * a transfer object.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.request.member.KeywordRequest;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.chat.parse.group.SimpleRoomListParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "v2/search/usrfrm")
public class UserSearchFormTask extends BaseLoggedInApi {

    private final String keyword;

    private final long userId;

    public UserSearchFormTask(MessageListener messageListener, String keyword, long userId) {
        super(messageListener);
        this.keyword = keyword;
        this.userId = userId;
    }

    @Override
    protected void createResponse() {
        response = new ContactListHolder();
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // this.response is the holder field; the parameter of the same name is the body text.
        SimpleRoomListParser.parseInto(response, (ContactListHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // A failed reply is not passed on, so handleGroupInfo only receives holders from
        // successful calls.
        if (response.isSuccess()) {
            // The cast holds only when the message passed in is a ContactListHolder.
            ContactListHolder holder = (ContactListHolder) response;
            ContactSyncHandler.getInstance().handleGroupInfo(holder);
        }
    }

    public Task buildRequest() {
        // keyword and userId go into the request exactly as the constructor received them.
        return setListener(KeywordRequest.build(keyword, userId));
    }
}
