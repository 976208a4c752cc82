/*
 * Sends an edit built from LevelData under the module tag it shares with GroupRequest,
 * MessageRequest, OrderRequest and ProfileRequest. execute builds the request with
 * ResourceCridParams, and createResponse stores a ProfileRef bound to the params. With no
 * parseBody override here, whatever fills that holder is inherited.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.ProfileRef;
import com.lanvevo.f.o.a.b.b.b.query.LevelData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.ResourceCridParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class ContactRequest extends BaseLoggedInApi {
    private final LevelData params;

    public ContactRequest(MessageListener listener, LevelData levelData) {
        super(listener);
        this.params = levelData;
    }

    public Task execute() {
        return this.setListener(ResourceCridParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        ProfileRef response = new ProfileRef(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Forwards the delivered message to the single GroupAgent instance as a notice change; the
        // cast throws unless that message is a ProfileRef.
        GroupAgent.getInstance().onGroupNoticeChanged((ProfileRef)message);
    }

    /**
     * Left empty, so a ChatPacketHandler passed in is never visited by this request.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }
}
