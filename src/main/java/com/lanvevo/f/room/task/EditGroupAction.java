/*
 * Sends a request built from an EnabledFlagData through ResourceErrorMsgParams and keeps the reply
 * in a ChannelBinding. That binding is reported to GroupAgent as a changed group flag. handleEvent
 * is overridden with an empty body, so the chat packet handler receives nothing from this action.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.EnabledFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.ChannelBinding;
import com.lanvevo.f.o.a.b.f.request.ResourceErrorMsgParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class EditGroupAction extends BaseLoggedInApi {
    private final EnabledFlagData data;

    public EditGroupAction(MessageListener listener, EnabledFlagData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(ResourceErrorMsgParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new ChannelBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // No success check: the parameter, which shadows the field, is cast to ChannelBinding and
        // forwarded. Successful and failed replies both reach GroupAgent.
        GroupAgent.getInstance().onGroupFlagChanged((ChannelBinding) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {

    }
}
