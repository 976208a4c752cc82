/*
 * Sends a request built from a VisibleFlagData through ResourceErrorCodeParams and holds the reply
 * in a GroupBinding. GroupAgent receives that binding as a group level change. handleEvent is
 * overridden with an empty body, so the chat packet handler is not notified.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.VisibleFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.GroupBinding;
import com.lanvevo.f.o.a.b.f.request.ResourceErrorCodeParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class EditProfileAction extends BaseLoggedInApi {
    private final VisibleFlagData data;

    public EditProfileAction(MessageListener listener, VisibleFlagData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(ResourceErrorCodeParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new GroupBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The parameter hides the response field and is cast to GroupBinding. Nothing checks
        // success first, so a failed reply is forwarded as well.
        GroupAgent.getInstance().onGroupLevelChanged((GroupBinding) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {

    }
}
