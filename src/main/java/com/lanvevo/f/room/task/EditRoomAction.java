/*
 * Sends a request whose bundle is assembled inline from an ActiveFlagData, instead of by a params
 * helper. The reply is kept in an InboxBinding. That binding is passed to GroupAgent as a status
 * change and to the chat packet handler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.InboxBinding;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public final class EditRoomAction extends BaseLoggedInApi {
    private final ActiveFlagData data;

    public EditRoomAction(MessageListener listener, ActiveFlagData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        // data.time() goes under "rid" and the boolean active flag under the second key as an int:
        // active=true sends 1, false sends 0.
        return setListener(new ModelBuilder().put("rid", this.data.time())
                .put("ermab", this.data.getActive() ? 1 : 0)
                .getBundle());
    }

    @Override
    protected void createResponse() {
        response = new InboxBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The parameter shadows the field and is cast to InboxBinding. There is no success check,
        // so failures reach GroupAgent too.
        GroupAgent.getInstance().onGroupStatusChanged((InboxBinding) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // This cast uses the field, so it depends on createResponse having stored an InboxBinding.
        handler.onInboxBinding((InboxBinding) response);
    }
}
