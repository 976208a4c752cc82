/*
 * Sends an edit built from NameData under the same module tag as ContactRequest and the other edit
 * requests. execute builds the request with ResourceDescParams, and createResponse keeps a
 * ConfigRef bound to those params. When the response is ready, the message is reported to
 * GroupAgent as a title change.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.ConfigRef;
import com.lanvevo.f.o.a.b.b.b.query.NameData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.ResourceDescParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class GroupRequest extends BaseLoggedInApi {
    private final NameData params;

    public GroupRequest(MessageListener listener, NameData nameData) {
        super(listener);
        this.params = nameData;
    }

    public Task execute() {
        return this.setListener(ResourceDescParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        ConfigRef response = new ConfigRef(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // The cast requires the delivered message to be a ConfigRef; the update goes to the one
        // shared GroupAgent instance.
        GroupAgent.getInstance().onGroupTitleChanged((ConfigRef)message);
    }

    /**
     * Empty, so a ChatPacketHandler passed in gets nothing from this request.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }
}
