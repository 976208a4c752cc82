/*
 * Sends a room id, parses the reply into ChatRoomOptions and, on success, builds and updates a
 * local GroupInfo for that room. parseBody turns the body into options through JsonHelper and
 * GroupChatParser and stores them in the DraftBinding made by createResponse. onResponseReady
 * reads them back and asks GroupAgent to create the group with the options' privacy. It then
 * applies the options through ChatUpdaterFactory and dispatches the group only if that update
 * returns true.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.m.chat.updater.ChatUpdaterFactory;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.core.chat.room.data.parser.GroupChatParser;
import com.lanvevo.f.o.a.b.b.a.holder.DraftBinding;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/ayjnrm")
public final class RoomJoinTask extends BaseLoggedInApi {

    /**
     * The same id goes into the "rid" parameter and into createGroup, which ties the local group
     * to the room that was requested.
     */
    private final long roomId;

    public RoomJoinTask(MessageListener messageListener, long roomId) {
        super(messageListener);
        this.roomId = roomId;
    }

    @Override
    protected void createResponse() {
        response = new DraftBinding();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The parsed options are kept in the binding so that onResponseReady can read them later;
        // parseBody itself changes no group state.
        ChatRoomOptions chatRoomOptions = GroupChatParser.parseGroupChat(JsonHelper.parseData(body));
        ((DraftBinding) response).setDraft(chatRoomOptions);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        if (response.isSuccess()) {
            ChatRoomOptions chatRoomOptions = ((DraftBinding) response).getDraft();
            // When no options were parsed, no group is created, even after a successful reply.
            if (chatRoomOptions != null) {
                GroupInfo info = GroupAgent.getInstance().createGroup(roomId, chatRoomOptions.getPrivacy());
                // When update returns false, the group has already been created but is not
                // dispatched.
                if (ChatUpdaterFactory.getInstance().createSettingsApplier(chatRoomOptions).update(info)) {
                    GroupAgent.getInstance().dispatch(info);
                }
            }
        }
    }

    public Task send() {
        return setListener(new ModelBuilder().put("rid", roomId).getBundle());
    }
}
