/*
 * Sends a room id string, collects the reply into a TagList, and hands its tags to
 * ConversationSyncManager. createResponse makes the TagList, dispatchResult and getResponse return
 * it, and parseBody passes it to UserProfileParser with the body. Every step reads the one
 * response field, so createResponse must run before parseBody or onResponseReady.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidsParams;
import com.lanvevo.client.service.api.remote.call.response.contact.TagList;
import com.lanvevo.f.o.a.b.d.user.UserProfileParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/**
 * Fetches entries for roomIds and, on success, saves the parsed tags for conversations.
 */
@ModuleTag(value = "yxcer/rci")
public class RoomCertTask extends BaseLoggedInApi {

    /**
     * Passed unchanged to RidsParams.toRequest; its format is whatever that builder expects.
     */
    private String roomIds;

    @Override
    protected BaseMessage getResponse() {
        return dispatchResult();
    }

    public RoomCertTask(MessageListener observer,String roomIds) {
        super(observer);
        this.roomIds = roomIds;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The TagList is handed to the parser along with the body instead of being replaced by a
        // returned object.
        UserProfileParser.applyUserRelations(body,dispatchResult());
    }

    public Task send(){
        return this.setListener(RidsParams.toRequest(roomIds));
    }

    @Override
    protected void createResponse() {
        response = new TagList();
    }

    /**
     * Casts the response field. This throws ClassCastException if response holds another type, and
     * it returns null before createResponse has run.
     */
    protected TagList dispatchResult(){
        return (TagList) response;
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        System.out.print("process " +" getInboundData().getGroupCertificationInfoList():"+dispatchResult().getTags().size()+"  "+dispatchResult().getTags());
        // Success is read from the message parameter, while the tags come from the response field.
        if(response.isSuccess()) {
            ConversationSyncManager.getInstance().saveEntries(dispatchResult().getTags());
        }
    }

}
