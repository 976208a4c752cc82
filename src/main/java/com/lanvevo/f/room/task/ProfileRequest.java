/*
 * Sends an edit built from CountData under the module tag shared with the other edit requests.
 * execute builds the request through ResourceIdVerifyParams, and createResponse keeps a
 * RoomBinding bound to those params. On a ready response the message goes to GroupAgent as a
 * member-count change.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.RoomBinding;
import com.lanvevo.f.o.a.b.b.b.query.CountData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.ResourceIdVerifyParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class ProfileRequest extends BaseLoggedInApi {
    private final CountData params;

    public ProfileRequest(MessageListener listener, CountData countData) {
        super(listener);
        this.params = countData;
    }

    public Task execute() {
        return this.setListener(ResourceIdVerifyParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        RoomBinding response = new RoomBinding(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // The delivered message must be a RoomBinding, or the cast throws and GroupAgent is not
        // updated.
        GroupAgent.getInstance().onGroupMemberCountChanged((RoomBinding) message);
    }

    /**
     * Empty, so a ChatPacketHandler passed in is never visited.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }
}
